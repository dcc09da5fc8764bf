/*
 * Read-only data from a reply: who sent the notice, its text, and its creation time as text.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A notice of a class.
 */
public class Notification {
    private String senderName;
    private String content;
    private String createTime;

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
