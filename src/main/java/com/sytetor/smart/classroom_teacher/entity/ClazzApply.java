/*
 * Filled from a list reply; ClazzListActivity sends id back when posting the decision on the
 * application.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A student's application to join a class.
 */
public class ClazzApply {
    private int id;
    private String studentName;
    private String studentPhone;

    public int getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentPhone() {
        return studentPhone;
    }
}
