package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

/**
 * The login reply: the login id and the students of the parent. students stays null when the reply has none.
 */
public class LoginModel extends Model {
    private int id;
    private ArrayList<StudentModel> students;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<StudentModel> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<StudentModel> students) {
        this.students = students;
    }
}
