/*
 * Holds one parent query with its id, text, time, integer status and the list of
 * SchoolResponseModel replies attached to it.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class ParentQueryModel extends Model {

    /**
     * Lowercase, unlike the capitalised fields beside it, so any binding that goes by field name
     * sees "id" here.
     */
    private String id;
    private String Query;
    /**
     * An unset Status reads as 0.
     */
    private int Status;
    private String QueryTime;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private ArrayList<SchoolResponseModel> schoolResponseModels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<SchoolResponseModel> getSchoolResponseModels() {
        return schoolResponseModels;
    }

    public void setSchoolResponseModels(ArrayList<SchoolResponseModel> schoolResponseModels) {
        this.schoolResponseModels = schoolResponseModels;
    }
}
