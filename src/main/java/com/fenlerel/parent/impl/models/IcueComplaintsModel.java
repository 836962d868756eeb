/*
 * Holds a complaint description and a numeric complaint type, plus a list of the same type so one
 * object can carry many complaints. It implements Serializable, so instances can go through Java
 * serialization.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;
import java.util.ArrayList;

public class IcueComplaintsModel extends Model implements Serializable {
    //Icue Complaints fields
    private String ComplaintDesc;
    /**
     * Kept as an int code; what each value means is not decided here.
     */
    private int ComplaintType;
    private ArrayList<IcueComplaintsModel> models;

    public ArrayList<IcueComplaintsModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<IcueComplaintsModel> models) {
        this.models = models;
    }

    public int getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(int complaintType) {
        ComplaintType = complaintType;
    }

    public String getComplaintDesc() {
        return ComplaintDesc;
    }

    public void setComplaintDesc(String complaintDesc) {
        ComplaintDesc = complaintDesc;
    }
}
