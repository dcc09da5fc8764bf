package com.sytetor.smart.classroom_teacher.entity;

/**
 * The ticket that a checked SMS code gives.
 */
public class VerifyCode {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
