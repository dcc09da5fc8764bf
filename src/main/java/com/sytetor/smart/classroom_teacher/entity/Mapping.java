package com.sytetor.smart.classroom_teacher.entity;

/**
 * An id with its display name, as offered by MappingDialog. An id of -1 means nothing chosen.
 */
public class Mapping {
    private int id;
    private String name;

    public Mapping(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
