/*
 * Holds one observation record about a student as plain string fields with getters and setters,
 * and can also carry a list of further ObservationModel objects, so the same type serves as a
 * single entry and as a container of entries. No method validates or converts anything; each
 * getter returns what the matching setter last stored, or null if nothing was set.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class ObservationModel extends Model{

    /**
     * StudentId, ClassId, ZoneId, OrganizationId, BranchId and RollNo are all kept as Strings, so
     * comparing two of them needs equals rather than ==, and no numeric range check happens.
     */
    private String StudentId ;
    private String ClassId;
    private String Standard;
    private String Description;
    private String Type;
    private String RollNo;
    private String StudentName;
    private String ZoneId;
    private String OrganizationId;
    private String Title;
    private String BranchId;
    private String Source;
    private String Section;
    /**
     * Time, DateTime and Date are three separate strings; setting one leaves the others untouched,
     * so code that changes a timestamp must update each field it relies on.
     */
    private String Time;
    private String DateTime;
    private String Date;
    private String CreatedBy;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * object's contents.
     */
    public ArrayList<ObservationModel> getObservationModels() {
        return observationModels;
    }

    public void setObservationModels(ArrayList<ObservationModel> observationModels) {
        this.observationModels = observationModels;
    }

    /**
     * Starts as null rather than an empty list, so callers must check for null before iterating.
     */
    private ArrayList<ObservationModel> observationModels;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getZoneId() {
        return ZoneId;
    }

    public void setZoneId(String zoneId) {
        ZoneId = zoneId;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        OrganizationId = organizationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }
}
