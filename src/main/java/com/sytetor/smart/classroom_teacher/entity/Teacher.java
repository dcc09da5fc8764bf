/*
 * Data from a reply, read through getters; only avatar can be changed afterwards, through its
 * setter.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A teacher of a class.
 */
public class Teacher {
    private String name;
    private String phone;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
