package com.sytetor.smart.classroom_teacher.entity;

/**
 * A class, with the content of its newest notice.
 */
public class Clazz {
    private int id;
    private String name;
    private String lastNotice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLastNotice() {
        return lastNotice;
    }
}
