package com.sytetor.smart.classroom_teacher.entity;

/**
 * One teaching duty: a teacher teaches a course in a class of a grade.
 */
public class TeacherDuty {
    private int id;
    private int clazzId;
    private String clazzName;
    private int courseId;
    private String courseName;
    private int grade;

    public int getId() {
        return id;
    }

    public int getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getGrade() {
        return grade;
    }
}
