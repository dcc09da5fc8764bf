package com.sytetor.smart.classroom_teacher.entity;

/**
 * A student of a class. The homework lists fill hasDone, score, finishedTime, elapsedTime (milliseconds), amendTimes and homeworkRecordId; the score lists fill count and average.
 */
public class Student {
    private int id;
    private String name;
    private String avatar;
    private int count;
    private double average;
    private int hasDone;
    private double score;
    private String finishedTime;
    private long elapsedTime;
    private int amendTimes;
    private int homeworkRecordId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public double getAverage() {
        return average;
    }

    public int getHasDone() {
        return hasDone;
    }

    public double getScore() {
        return score;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getAmendTimes() {
        return amendTimes;
    }

    public int getHomeworkRecordId() {
        return homeworkRecordId;
    }
}
