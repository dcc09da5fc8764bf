package com.sytetor.smart.classroom_teacher.entity;

/**
 * A reply whose content is not read.
 */
public class ApiMessage {
}
