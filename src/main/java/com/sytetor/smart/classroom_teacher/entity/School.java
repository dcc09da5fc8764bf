/*
 * Read-only data from a reply, except that avatar has a setter so its path can be replaced after
 * parsing.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * The teacher's school.
 */
public class School {
    private String name;
    private String telephone;
    private String address;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
