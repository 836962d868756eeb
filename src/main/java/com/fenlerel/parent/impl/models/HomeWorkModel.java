/*
 * Holds one homework entry: date, subject, work text, creator name and creator user id, plus a
 * TrackIdModel reference. All values are stored as given, with no parsing of the date.
 */
package com.fenlerel.parent.impl.models;

public class HomeWorkModel extends Model {
    private String Date;
    private String Subject;
    private String Work;
    private String CreatedBy;
    /**
     * Defaults to 0 when never set.
     */
    private int CreatedUserId;
    /**
     * Reached through getTrackId/setTrackId, which store and return this reference as is.
     */
    private TrackIdModel trackIdModelObject;

    public String getDate() {
        return Date;
    }

    public String getSubject() {
        return Subject;
    }

    public String getWork() {
        return Work;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public int getCreatedUserId() {
        return CreatedUserId;
    }

    public TrackIdModel getTrackId() {
        return trackIdModelObject;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setWork(String work) {
        Work = work;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedUserId(int createdUserId) {
        CreatedUserId = createdUserId;
    }

    public void setTrackId(TrackIdModel trackId) {
        this.trackIdModelObject = trackId;
    }
}
