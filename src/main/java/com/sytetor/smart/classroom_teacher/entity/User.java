/*
 * Carries one teacher's profile as private fields with getters only. No constructor or setter
 * assigns them, so they keep Java defaults (0 or null) unless filled by reflection.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * The signed-in teacher. sex follows Constant.getSexMapping().
 */
public class User {
    private int id;
    private String name;
    private String phone;
    private String avatar;
    private int sex;
    private int schoolId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getSchoolId() {
        return schoolId;
    }
}
