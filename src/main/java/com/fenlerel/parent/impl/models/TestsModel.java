/*
 * Holds one test entry with its class, standard, type, title, syllabus, schedule, sections and
 * creation details, and can also carry a list of TestsModel objects, so one instance may act as a
 * container for several tests. Dates, times, ids and the active flag are all Strings stored as
 * given.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class TestsModel extends Model {

    private String ClassId;
    private String Standard;
    private String Type;
    /**
     * TestDate and TestTime are separate strings; nothing here joins or parses them.
     */
    private String TestTime;
    private String ZoneId;
    private String Syllabus;
    private String OrganizationId;
    /**
     * Sections is an array; the setter stores the caller's array without copying, so later element
     * changes by the caller show up here.
     */
    private String[] Sections;
    private String BranchId;
    private String Title;
    private String Name;
    private String TestDate;
    /**
     * _id and Id are two independent fields with separate accessors; setting one leaves the other
     * null, so code must read the one the data actually fills.
     */
    private String _id;
    /**
     * IsActive is a String, not a boolean, so a check of it must compare text and handle null.
     */
    private String IsActive;
    private String CreatedDate;
    private String CreatedBy;
    private String Id;


    /**
     * Null until setTestsModelArrayList is called; the getter returns the list itself, not a copy.
     */
    private ArrayList<TestsModel> testsModelArrayList;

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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String testTime) {
        TestTime = testTime;
    }

    public String getZoneId() {
        return ZoneId;
    }

    public void setZoneId(String zoneId) {
        ZoneId = zoneId;
    }

    public String getSyllabus() {
        return Syllabus;
    }

    public void setSyllabus(String syllabus) {
        Syllabus = syllabus;
    }

    public String getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        OrganizationId = organizationId;
    }

    public String[] getSections() {
        return Sections;
    }

    public void setSections(String[] sections) {
        Sections = sections;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTestDate() {
        return TestDate;
    }

    public void setTestDate(String testDate) {
        TestDate = testDate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public ArrayList<TestsModel> getTestsModelArrayList() {
        return testsModelArrayList;
    }

    public void setTestsModelArrayList(ArrayList<TestsModel> testsModelArrayList) {
        this.testsModelArrayList = testsModelArrayList;
    }


}
