/*
 * Describes one pick point on a route: its name, pick time, landmark and a coordinates array of
 * strings.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;

public class RouteCoordinatesModel extends Model implements Serializable {
    private String PickPoint;
    private String PickTime;
    /**
     * Coordinates are strings, not numbers, so callers must parse each element; the setter stores
     * the array reference without copying.
     */
    private String[] coordinates;
    private String LandMark;

    public String getPickPoint() {
        return PickPoint;
    }

    public void setPickPoint(String PickPoint) {
        this.PickPoint = PickPoint;
    }

    public String getPickTime() {
        return PickTime;
    }

    public void setPickTime(String PickTime) {
        this.PickTime = PickTime;
    }

    public String[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String[] coordinates) {
        this.coordinates = coordinates;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String LandMark) {
        this.LandMark = LandMark;
    }

    @Override
    public String toString() {
        // Builds a single-line summary of the four fields; any null field is written as the text
        // null.
        return "ClassPojo [PickPoint = " + PickPoint + ", PickTime = " + PickTime + ", coordinates = " + coordinates + ", LandMark = " + LandMark + "]";
    }
}
