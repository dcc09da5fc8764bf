package com.sytetor.smart.classroom_teacher.entity;

/**
 * One scored submission of a student. courseId may be null.
 */
public class HomeworkRecord {
    private int id;
    private String createTime;
    private double score;
    private Integer courseId;

    public int getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getScore() {
        return score;
    }

    public Integer getCourseId() {
        return courseId;
    }
}
