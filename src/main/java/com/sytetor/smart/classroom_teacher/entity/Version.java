package com.sytetor.smart.classroom_teacher.entity;

/**
 * The latest version the server offers.
 */
public class Version {
    private int version;

    public int getVersion() {
        return version;
    }
}
