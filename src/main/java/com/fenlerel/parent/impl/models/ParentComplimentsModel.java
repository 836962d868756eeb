/*
 * Describes one item raised for a student: its text, time, an integer status, an integer complaint
 * type and a list of IcueResponseModel replies. Fields are only stored and returned; nothing here
 * interprets the integer codes.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class ParentComplimentsModel extends Model {

    private String Id;
    private String StudentId;
    private String Query;
    /**
     * Status and ComplaintType are ints, so an unset value reads as 0 and cannot be told apart
     * from a value explicitly set to 0.
     */
    private int Status;
    private String QueryTime;
    private int ComplaintType;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getQuery() {
        return Query;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getQueryTime() {
        return QueryTime;
    }

    public void setQueryTime(String queryTime) {
        QueryTime = queryTime;
    }

    public int getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(int complaintType) {
        ComplaintType = complaintType;
    }

    public ArrayList<IcueResponseModel> getIcueResponseModels() {
        return icueResponseModels;
    }

    public void setIcueResponseModels(ArrayList<IcueResponseModel> icueResponseModels) {
        this.icueResponseModels = icueResponseModels;
    }

    /**
     * Null until set; the getter hands back this same list, not a copy.
     */
    private ArrayList<IcueResponseModel> icueResponseModels;
}
