/*
 * Holds one course video's details. Every field is read-only except avatar, which alone can be
 * changed after the object is filled.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A course video. tag holds comma-separated tags and vodId the playable URL.
 */
public class Video {
    private int id;
    private String title;
    private String tag;
    private String vodId;
    private int visitTimes;
    private int videoCommentCount;
    /**
     * The creation time is kept as text and is never parsed here.
     */
    private String createTime;
    private int completedStudents;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getVodId() {
        return vodId;
    }

    public int getVisitTimes() {
        return visitTimes;
    }

    public int getVideoCommentCount() {
        return videoCommentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCompletedStudents() {
        return completedStudents;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Callers can replace the avatar after loading, for example with a fallback before display.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
