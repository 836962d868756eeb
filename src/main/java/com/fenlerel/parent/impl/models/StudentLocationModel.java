/*
 * Holds the home-location reply: three flags for the parts of the screen, the stored address
 * fields, the chosen residence type, the map point and the list of types offered. It extends
 * Model, so the same object also carries the reply's message, status code and status. Every field
 * starts at its Java default (false, 0 or null) until its setter runs, and no setter validates a
 * value or derives another field from it.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

/**
 * The student's home location: the form and map flags, the stored address and the residence types.
 */
public class StudentLocationModel extends Model {
    /**
     * The three enabled flags are independent booleans; nothing here makes them exclusive, so the
     * form and the map can both be on at once.
     */
    private boolean enabledLocationForm;
    private boolean enabledInfoMsg;
    private boolean enabledMapView;
    private int studentId;
    /**
     * This pointId is separate from the one inside geoLocationCoordinatesModel; setting either one
     * leaves the other unchanged.
     */
    private int pointId;
    /**
     * typeId and type are set separately; nothing here checks that they name the same entry of
     * homeTypeModels.
     */
    private int typeId;
    private String branchCity;
    private String type;
    private String communityName;
    private String blockName;
    private String flatNo;
    private String address1;
    private String area;
    /**
     * pincode is kept as text, so any leading zero in it survives.
     */
    private String pincode;
    private String infoMsg;
    private String locationStatusCode;
    private String city;
    /**
     * Stored by reference and null until set; callers reading the coordinates must check it first.
     */
    private GeoLocationCoordinatesModel geoLocationCoordinatesModel;
    /**
     * Null until set; each entry keeps its own selected flag, and the getter returns this same
     * list, so toggling an entry changes the model.
     */
    private ArrayList<HomeTypeModel> homeTypeModels;

    public boolean isEnabledLocationForm() {
        return enabledLocationForm;
    }

    public void setEnabledLocationForm(boolean enabledLocationForm) {
        this.enabledLocationForm = enabledLocationForm;
    }

    public boolean isEnabledInfoMsg() {
        return enabledInfoMsg;
    }

    public void setEnabledInfoMsg(boolean enabledInfoMsg) {
        this.enabledInfoMsg = enabledInfoMsg;
    }

    public boolean isEnabledMapView() {
        return enabledMapView;
    }

    public void setEnabledMapView(boolean enabledMapView) {
        this.enabledMapView = enabledMapView;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getBranchCity() {
        return branchCity;
    }

    public void setBranchCity(String branchCity) {
        this.branchCity = branchCity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public void setFlatNo(String flatNo) {
        this.flatNo = flatNo;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public void setLocationStatusCode(String locationStatusCode) {
        this.locationStatusCode = locationStatusCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public GeoLocationCoordinatesModel getGeoLocationCoordinatesModel() {
        return geoLocationCoordinatesModel;
    }

    public void setGeoLocationCoordinatesModel(GeoLocationCoordinatesModel geoLocationCoordinatesModel) {
        this.geoLocationCoordinatesModel = geoLocationCoordinatesModel;
    }

    public ArrayList<HomeTypeModel> getHomeTypeModels() {
        return homeTypeModels;
    }

    public void setHomeTypeModels(ArrayList<HomeTypeModel> homeTypeModels) {
        this.homeTypeModels = homeTypeModels;
    }
}
