/*
 * Holds one token record for a vehicle handover: date, vehicle number, driver name and number, the
 * token string and an approval value. It can also carry a list of the same type, so one object may
 * stand for one record or a batch. Accessors only read or write their field.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class CreateSafeHandsTokenModel extends Model {

    // SafeHands Model
    private String Date;
    private String VehicleNumber;
    private String DriverName;
    private String DriverNumber;
    private String SafeHandsTocken;
    /**
     * Approval is kept as a String rather than a boolean, so callers must compare its text to read
     * it.
     */
    private String IsApproved;
    /**
     * Package-private with no modifier, so classes in this package can reach the list without the
     * accessors.
     */
    ArrayList<CreateSafeHandsTokenModel> createSafeHandsTokenModels;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverNumber() {
        return DriverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        DriverNumber = driverNumber;
    }

    public String getSafeHandsTocken() {
        return SafeHandsTocken;
    }

    public void setSafeHandsTocken(String safeHandsTocken) {
        SafeHandsTocken = safeHandsTocken;
    }
    public String getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(String isApproved) {
        IsApproved = isApproved;
    }

    public ArrayList<CreateSafeHandsTokenModel> getCreateSafeHandsTokenModels() {
        return createSafeHandsTokenModels;
    }

    public void setCreateSafeHandsTokenModels(ArrayList<CreateSafeHandsTokenModel> createSafeHandsTokenModels) {
        this.createSafeHandsTokenModels = createSafeHandsTokenModels;
    }
}
