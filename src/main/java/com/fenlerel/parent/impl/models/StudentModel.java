/*
 * Holds a student's profile: integer ids placing the student in an organization, branch, zone and
 * class, along with personal and contact details, mess and transport flags, pick and drop
 * locations, and nested photos, roles, languages and an app feature entry. Each accessor only
 * stores or returns its field, so keeping related fields consistent, such as a pick point and its
 * coordinates, is up to the caller. Being Serializable, it can be written with Java serialization
 * only if every object it refers to at that time is serializable too.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentModel extends Model implements Serializable {
    /**
     * The ids are ints here, unlike the string ids in ObservationModel and TestsModel, so an unset
     * id reads as 0 and comparing ids across those models needs a conversion.
     */
    private int Id;
    private int OrganizationId;
    private int BranchId;
    private int ZoneId;
    private int ClassId;
    private String Name;
    private String RollNo;
    private String Standard;
    private String Section;
    private String Gender;
    private String ParentName;
    /**
     * PrimaryContact and SecondaryContact are plain strings; no format or presence check happens
     * here.
     */
    private String PrimaryContact;
    private String SecondaryContact;
    /**
     * The getters are isMessOpted and isTransportOpted and the setters setMessOpted and
     * setTransportOpted, so bean-style tools see properties named messOpted and transportOpted,
     * while anything that binds by field name sees IsMessOpted and IsTransportOpted.
     */
    private boolean IsMessOpted;
    private boolean IsTransportOpted;
    /**
     * PickPoint, DropPoint, PickArea, DropArea and Area are separate strings with no link between
     * them in this class.
     */
    private String PickPoint;
    private String DropPoint;
    private String AdmissionNumber;
    private String PickArea;
    private String DropArea;
    private String EscortId;
    private String UpdatedBy;
    private String Area;
    private String IdentificationId;
    /**
     * Pick and drop coordinates are lists of Double; the code does not fix their length or order,
     * so callers must agree on which element is which and check the size before indexing.
     */
    private ArrayList<Double> pickCoordinates;
    private ArrayList<Double> dropCoordinates;
    /**
     * Null until set; the getter returns the same PhotosModel object.
     */
    private PhotosModel photos;
    /**
     * roles and parentAppFeatureModel share the RolesOrParentAppFeatureModel type, one as a list
     * and one as a single object; they are stored independently.
     */
    private ArrayList<RolesOrParentAppFeatureModel> roles;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private ArrayList<LocalModel> localLanguages;
    private RolesOrParentAppFeatureModel parentAppFeatureModel;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        OrganizationId = organizationId;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRollNo() {
        return RollNo;
    }

    public void setRollNo(String rollNo) {
        RollNo = rollNo;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getPrimaryContact() {
        return PrimaryContact;
    }

    public void setPrimaryContact(String primaryContact) {
        PrimaryContact = primaryContact;
    }

    public String getSecondaryContact() {
        return SecondaryContact;
    }

    public void setSecondaryContact(String secondaryContact) {
        SecondaryContact = secondaryContact;
    }

    public boolean isMessOpted() {
        return IsMessOpted;
    }

    public void setMessOpted(boolean messOpted) {
        IsMessOpted = messOpted;
    }

    public boolean isTransportOpted() {
        return IsTransportOpted;
    }

    public void setTransportOpted(boolean transportOpted) {
        IsTransportOpted = transportOpted;
    }

    public String getPickPoint() {
        return PickPoint;
    }

    public void setPickPoint(String pickPoint) {
        PickPoint = pickPoint;
    }

    public String getPickArea() {
        return PickArea;
    }

    public void setPickArea(String pickArea) {
        PickArea = pickArea;
    }

    public String getDropArea() {
        return DropArea;
    }

    public void setDropArea(String dropArea) {
        DropArea = dropArea;
    }

    public String getAdmissionNumber() {
        return AdmissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        AdmissionNumber = admissionNumber;
    }

    public String getDropPoint() {
        return DropPoint;
    }

    public void setDropPoint(String dropPoint) {
        DropPoint = dropPoint;
    }

    public String getIdentificationId() {
        return IdentificationId;
    }

    public void setIdentificationId(String identificationId) {
        IdentificationId = identificationId;
    }

    public PhotosModel getPhotos() {
        return photos;
    }

    public void setPhotos(PhotosModel photos) {
        this.photos = photos;
    }

    public ArrayList<RolesOrParentAppFeatureModel> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<RolesOrParentAppFeatureModel> roles) {
        this.roles = roles;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getEscortId() {
        return EscortId;
    }

    public void setEscortId(String escortId) {
        EscortId = escortId;
    }

    public ArrayList<Double> getPickCoordinates() {
        return pickCoordinates;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list change this student's
     * pick coordinates.
     */
    public void setPickCoordinates(ArrayList<Double> pickCoordinates) {
        this.pickCoordinates = pickCoordinates;
    }

    public ArrayList<Double> getDropCoordinates() {
        return dropCoordinates;
    }

    public void setDropCoordinates(ArrayList<Double> dropCoordinates) {
        this.dropCoordinates = dropCoordinates;
    }

    public ArrayList<LocalModel> getLocalLanguages() {
        return localLanguages;
    }

    public void setLocalLanguages(ArrayList<LocalModel> localLanguages) {
        this.localLanguages = localLanguages;
    }

    public RolesOrParentAppFeatureModel getParentAppFeatureModel() {
        return parentAppFeatureModel;
    }

    public void setParentAppFeatureModel(RolesOrParentAppFeatureModel parentAppFeatureModel) {
        this.parentAppFeatureModel = parentAppFeatureModel;
    }
}
