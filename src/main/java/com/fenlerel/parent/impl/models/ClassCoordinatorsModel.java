/*
 * Holds four text fields for one coordinator, each null until its setter runs; no method here
 * checks, trims or converts a value.
 */
package com.fenlerel.parent.impl.models;

/**
 * A teacher the parent can write to, with the first role the teacher holds.
 */
public class ClassCoordinatorsModel {
    /**
     * The ids are kept as String, so compare them with equals rather than ==, and pass them on as
     * the same text.
     */
    private String teacher_name;
    private String teacher_id;
    private String roles_name;
    private String roles_id;

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setRoles_name(String roles_name) {
        this.roles_name = roles_name;
    }

    public String getRoles_id() {
        return roles_id;
    }

    public void setRoles_id(String roles_id) {
        this.roles_id = roles_id;
    }
}
