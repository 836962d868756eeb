/*
 * Holds one announcement's data as plain fields with a getter and setter for each, plus a list of
 * further announcements, so one instance can be a single record or carry a batch. Every value,
 * dates and times included, is kept as a String or list exactly as given; nothing is parsed,
 * checked or copied. Setters store the caller's reference, so later changes to a passed list show
 * through the getter.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

/**
 * All accessors only read or write one field each; they have no side effects and no checks, so
 * null and empty values pass straight through.
 */
public class AnnouncementsModel extends Model {
    private String IsActive;

    /**
     * StudentIds, ZoneIds and BranchIds are raw lists, so the element type is not fixed here and
     * callers must cast what they read out.
     */
    private ArrayList StudentIds;
    private ArrayList ZoneIds;
    private ArrayList BranchIds;
    private String Title;
    private String OrganizationId;
    private String Image;
    private String Description;
    /**
     * Id and _id are separate fields with separate accessors (getId/setId and get_id/set_id);
     * setting one leaves the other unchanged.
     */
    private String Id;
    /**
     * ExpiryDate, CreatedDate, AnnouncementDate and AnnouncementTime are kept as text, so any
     * ordering or comparison needs parsing by the caller.
     */
    private String ExpiryDate;
    private String CreatedBy;
    private String _id;
    private String CreatedDate;
    private String AnnouncementDate;
    private String AnnouncementTime;
    /**
     * A list of the same type, used when one object carries several announcements.
     */
    private ArrayList<AnnouncementsModel> announcementsModelArrayList;

    public ArrayList<AnnouncementsModel> getAnnouncementsModelArrayList() {
        return announcementsModelArrayList;
    }

    public void setAnnouncementsModelArrayList(ArrayList<AnnouncementsModel> announcementsModelArrayList) {
        this.announcementsModelArrayList = announcementsModelArrayList;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAnnouncementTime() {
        return AnnouncementTime;
    }

    public void setAnnouncementTime(String announcementTime) {
        AnnouncementTime = announcementTime;
    }

    public ArrayList getStudentIds() {
        return StudentIds;
    }

    public void setStudentIds(ArrayList studentIds) {
        StudentIds = studentIds;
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

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        _id = id;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getAnnouncementDate() {
        return AnnouncementDate;
    }

    public void setAnnouncementDate(String announcementDate) {
        AnnouncementDate = announcementDate;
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

    public ArrayList getZoneIds() {
        return ZoneIds;
    }

    public void setZoneIds(ArrayList zoneIds) {
        ZoneIds = zoneIds;
    }

    public ArrayList getBranchIds() {
        return BranchIds;
    }

    public void setBranchIds(ArrayList branchIds) {
        BranchIds = branchIds;
    }
}
