/*
 * Data of one homework row; it has only getters, so its values come from parsing.
 */
package com.sytetor.smart.classroom_teacher.entity;

/**
 * A homework assigned to one class, with how many of its students completed it.
 */
public class HomeWork {
    private int id;
    private String name;
    private int courseId;
    private int clazzId;
    private String clazzName;
    private int studentNumber;
    /**
     * Together with studentNumber this gives progress, e.g. 18 completed out of 30 students.
     */
    private int completeNumber;
    /**
     * Kept as the reply's text; nothing here parses it to a date.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public int getCompleteNumber() {
        return completeNumber;
    }

    public String getCreateTime() {
        return createTime;
    }
}
