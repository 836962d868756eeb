/*
 * Holds counts of alerts, observations, appreciations, complaints, assignments, announcements and
 * test exams, each an int with its own getter and setter. Counts start at 0 and are stored without
 * range checks, so a negative value is kept as given.
 */
package com.fenlerel.parent.impl.models;

public class NotificationCountModel extends Model {

    /**
     * Accessors keep the m prefix in their names, for example getmAlerts.
     */
    private int mAlerts;

    public int getmAlerts() {
        return mAlerts;
    }

    public void setmAlerts(int mAlerts) {
        this.mAlerts = mAlerts;
    }

    public int getmObservations() {
        return mObservations;
    }

    public void setmObservations(int mObservations) {
        this.mObservations = mObservations;
    }
    public int getmAppreciations() {
        return mAppreciations;
    }

    public void setmAppreciations(int mAppreciations) {
        this.mAppreciations = mAppreciations;
    }

    public int getmComplaints() {
        return mComplaints;
    }

    public void setmComplaints(int mComplaints) {
        this.mComplaints = mComplaints;
    }

    public int getmAssignments() {
        return mAssignments;
    }

    public void setmAssignments(int mAssignments) {
        this.mAssignments = mAssignments;
    }

    public int getmAnnouncements() {
        return mAnnouncements;
    }

    public void setmAnnouncements(int mAnnouncements) {
        this.mAnnouncements = mAnnouncements;
    }

    public int getmTestExam() {
        return mTestExam;
    }

    public void setmTestExam(int mTestExam) {
        this.mTestExam = mTestExam;
    }

    /**
     * These fields are declared after the methods that use them, which Java allows for fields;
     * each defaults to 0 until set.
     */
    private int mTestExam;
    private int mObservations;
    private int mAppreciations;
    private int mComplaints;
    private int mAssignments;
    private int mAnnouncements;

}
