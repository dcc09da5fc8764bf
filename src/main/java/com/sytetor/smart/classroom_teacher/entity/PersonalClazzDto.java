/*
 * Mutable holder that groups one Clazz with a Teacher kept in the master field and an int student
 * count. Every value is set through the constructor and can be replaced later through its setter.
 */
package com.sytetor.smart.classroom_teacher.entity;

public class PersonalClazzDto {
    private Clazz clazz;
    private Teacher master;
    /**
     * A plain int, so it reads 0 unless the constructor or the setter gives another value.
     */
    private int studentNumber;

    public PersonalClazzDto(Clazz clazz, Teacher master, int studentNumber) {
        this.clazz = clazz;
        this.master = master;
        this.studentNumber = studentNumber;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public Teacher getMaster() {
        return master;
    }

    public void setMaster(Teacher master) {
        this.master = master;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(int studentNumber) {
        this.studentNumber = studentNumber;
    }
}
