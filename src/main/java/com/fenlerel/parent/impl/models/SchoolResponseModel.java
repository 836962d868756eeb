/*
 * Holds one school reply; Utility.showDialog appends response_time, then comments, for each reply
 * below the query text.
 */
package com.fenlerel.parent.impl.models;

/**
 * One reply of the school to a parent query.
 */
public class SchoolResponseModel {
    private String name;
    private String comments;
    private String modified_date;
    private String response_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    /**
     * Either value may be null; StringBuilder.append then writes the word null into the dialog
     * line.
     */
    public String getResponse_time() {
        return response_time;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }
}
