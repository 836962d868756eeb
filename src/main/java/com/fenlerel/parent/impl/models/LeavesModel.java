/*
 * Holds a leave date and reason as text, plus a list of the same type so one object can carry a
 * batch of leave entries.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class LeavesModel extends Model {

    private String LeaveDate;
    private String Reason;

    /**
     * Package-private, so code in this package can reach it directly as well as through the
     * accessors.
     */
    ArrayList<LeavesModel> leavesModels;

    public ArrayList<LeavesModel> getLeavesModels() {
        return leavesModels;
    }

    public void setLeavesModels(ArrayList<LeavesModel> leavesModels) {
        this.leavesModels = leavesModels;
    }

    public String getLeaveDate() {
        return LeaveDate;
    }

    public String getReason() {
        return Reason;
    }

    public void setLeaveDate(String leaveDate) {
        LeaveDate = leaveDate;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
