package com.sytetor.smart.classroom_teacher.entity;

/**
 * A course (subject). The id is boxed because callers unbox it with intValue().
 */
public class Course {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
