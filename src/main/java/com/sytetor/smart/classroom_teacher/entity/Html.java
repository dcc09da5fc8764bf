/*
 * Bare holder with a single public, mutable String field named html.
 */
package com.sytetor.smart.classroom_teacher.entity;

public class Html {
    public String html;

}
