/*
 * Holds one complaint record as stored data: int ids for the record, student, organization, zone
 * and branch; a status code; names and query text with its time strings; a string id; an active
 * flag; a contact number; and lists and objects for responses, updaters and deletion. Each
 * accessor only reads or writes one field, and lists and objects are stored by reference.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class IcuePostComplaintsModel extends Model {
    private int Id;
    private int StudentId;
    private int OrganizationId;
    private int ZoneId;
    private int BranchId;
    /**
     * Status is an int code that is not interpreted or bounded here.
     */
    private int Status;
    private String StudentName;
    private String ParentName;
    private String Query;
    private String QueryPostedTime;
    private String QueryTime;
    private String UpdateDate;
    /**
     * ComplaintType is a String here, while IcueComplaintsModel keeps its complaint type as an
     * int, so moving a value between the two needs a conversion.
     */
    private String ComplaintType;
    private String _id;
    private boolean IsActive;
    /**
     * Lists of the inner types; they are null until set.
     */
    private ArrayList<Response> mResponseList;
    private ArrayList<UpdatedBy> mUpdatedByList;
    /**
     * mDeletedBy and mDeletedDate are both typed as the inner class DeletedBy.
     */
    private DeletedBy mDeletedBy;
    private DeletedBy mDeletedDate;
    /**
     * A long, so it can hold numbers past the int maximum of 2,147,483,647, such as a 10-digit
     * value like 9,876,543,210.
     */
    private long PrimaryContact;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int studentId) {
        StudentId = studentId;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        OrganizationId = organizationId;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getQuery() {
        return Query;
    }

    public void setQuery(String query) {
        Query = query;
    }

    public String getQueryPostedTime() {
        return QueryPostedTime;
    }

    public void setQueryPostedTime(String queryPostedTime) {
        QueryPostedTime = queryPostedTime;
    }

    public String getQueryTime() {
        return QueryTime;
    }

    public void setQueryTime(String queryTime) {
        QueryTime = queryTime;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getComplaintType() {
        return ComplaintType;
    }

    public void setComplaintType(String complaintType) {
        ComplaintType = complaintType;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The boolean accessors are named isActive/setActive, not after the field IsActive.
     */
    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }
    public long getPrimaryContact() {
        return PrimaryContact;
    }

    public void setPrimaryContact(long primaryContact) {
        PrimaryContact = primaryContact;
    }

    public ArrayList<Response> getmResponseList() {
        return mResponseList;
    }

    public void setmResponseList(ArrayList<Response> mResponseList) {
        this.mResponseList = mResponseList;
    }

    public ArrayList<UpdatedBy> getmUpdatedByList() {
        return mUpdatedByList;
    }

    public void setmUpdatedByList(ArrayList<UpdatedBy> mUpdatedByList) {
        this.mUpdatedByList = mUpdatedByList;
    }

    public DeletedBy getmDeletedBy() {
        return mDeletedBy;
    }

    public void setmDeletedBy(DeletedBy mDeletedBy) {
        this.mDeletedBy = mDeletedBy;
    }

    public DeletedBy getmDeletedDate() {
        return mDeletedDate;
    }

    public void setmDeletedDate(DeletedBy mDeletedDate) {
        this.mDeletedDate = mDeletedDate;
    }

    /**
     * Inner classes are non-static and declare no members, so creating one needs an enclosing
     * IcuePostComplaintsModel instance and it carries no data of its own.
     */
    class Response {

    }
    class UpdatedBy{

    }

    class DeletedBy{

    }
    class DeletedDate{

    }
}
