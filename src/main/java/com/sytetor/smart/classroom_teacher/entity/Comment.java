/*
 * Read-only data filled from a reply, except that userAvatar also has a setter so its path can be
 * replaced after parsing.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A comment on a video.
 */
public class Comment {
    private String userName;
    private String userAvatar;
    private String comment;

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getComment() {
        return comment;
    }
}
