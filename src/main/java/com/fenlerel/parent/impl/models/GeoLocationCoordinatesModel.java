package com.fenlerel.parent.impl.models;

/**
 * A home point: its id and coordinates, kept as the text the server sent.
 */
public class GeoLocationCoordinatesModel extends Model {
    private int pointId;
    private String latitude;
    private String longitude;

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
