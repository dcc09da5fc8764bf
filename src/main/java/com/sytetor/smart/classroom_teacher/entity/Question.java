package com.sytetor.smart.classroom_teacher.entity;

import java.io.Serializable;

/**
 * One question of a homework, test or question search. A choice question has type 0 and options a to d; any other type is filled in. myAnswer is the student's answer, correctNum and totalNum count the submitted answers.
 */
public class Question implements Serializable {
    private int id;
    private int type;
    private String content;
    private String a;
    private String b;
    private String c;
    private String d;
    private String answer;
    private String myAnswer;
    private String tag;
    private String analysis;
    private int correctNum;
    private int totalNum;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getAnswer() {
        return answer;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getTag() {
        return tag;
    }

    public String getAnalysis() {
        return analysis;
    }

    public int getCorrectNum() {
        return correctNum;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
