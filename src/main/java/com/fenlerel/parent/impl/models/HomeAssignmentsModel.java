/*
 * Holds one homework assignment for a student: ids for the organization, zone, branch, class and
 * student, the month and year, section, name, roll number and an active flag. The work itself sits
 * in a nested HomeWorkModel, and a list of the same type lets one object carry many assignments.
 * Numeric ids are floats, so whole numbers above 16,777,216 (2 to the 24th) cannot all be held
 * exactly; for example, 16,777,217 is stored as 16,777,216.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class HomeAssignmentsModel extends Model {

    /**
     * ZoneId, BranchId, OrganizationId, ClassId and StudentId, along with Month and Year, are
     * floats, so callers comparing them with int ids must convert.
     */
    private float ZoneId;
    private boolean IsActive;
    private float BranchId;
    private float Month;
    private String _id;
    private float OrganizationId;
    private float ClassId;
    /**
     * Reached through getHomeWork/setHomeWork, not a getter named for the field.
     */
    private HomeWorkModel homeWorkModel;
    private float Year;
    private float StudentId;
    private String Section;
    private String StudentName;
    private String RollNo;

    /**
     * Package-private, so code in this package can reach the list without the accessors.
     */
    ArrayList<HomeAssignmentsModel> homeAssignmentsModelArrayList;

    public ArrayList<HomeAssignmentsModel> getHomeAssignmentsModelArrayList() {
        return homeAssignmentsModelArrayList;
    }

    public void setHomeAssignmentsModelArrayList(ArrayList<HomeAssignmentsModel> homeAssignmentsModelArrayList) {
        this.homeAssignmentsModelArrayList = homeAssignmentsModelArrayList;
    }

    public String get_id() {
        return _id;
    }

    public float getBranchId() {
        return BranchId;
    }

    public float getClassId() {
        return ClassId;
    }

    /**
     * Boolean getter named getIsActive rather than isIsActive; it returns false when never set.
     */
    public boolean getIsActive() {
        return IsActive;
    }

    public float getMonth() {
        return Month;
    }

    public float getOrganizationId() {
        return OrganizationId;
    }

    public String getSection() {
        return Section;
    }

    public float getStudentId() {
        return StudentId;
    }

    public float getYear() {
        return Year;
    }

    public float getZoneId() {
        return ZoneId;
    }

    public HomeWorkModel getHomeWork() {
        return homeWorkModel;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setBranchId(float branchId) {
        BranchId = branchId;
    }

    public void setClassId(float classId) {
        ClassId = classId;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public void setMonth(float month) {
        Month = month;
    }

    public void setOrganizationId(float organizationId) {
        OrganizationId = organizationId;
    }

    public void setSection(String section) {
        Section = section;
    }

    public void setStudentId(float studentId) {
        StudentId = studentId;
    }

    public void setYear(float year) {
        Year = year;
    }

    public void setZoneId(float zoneId) {
        ZoneId = zoneId;
    }

    public void setHomeWork(HomeWorkModel homeWorkModel) {
        this.homeWorkModel = homeWorkModel;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }
}
