/*
 * Holds a vehicle's location data: speed and time text, a mode, a server time, two grids of
 * coordinate strings and an array of route points. It implements Serializable so instances can go
 * through Java serialization, which needs each field's type to be serializable too. Accessors hand
 * out and store the array references directly, with no copy.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;

public class GetVehicleLocationModel extends Model implements Serializable {

    private String CoordinatesSpeed;
    private String CoordinatesTime;
    /**
     * Two-dimensional String array; its row length is not fixed or checked here, so readers must
     * check each row's length before indexing.
     */
    private String[][] coordinates;
    private String Mode;
    /**
     * Same shape as coordinates, held separately and replaced only through its own setter.
     */
    private String[][] offlineCoordinates;
    private String ServerTime;
    /**
     * Route points as RouteCoordinatesModel objects; a caller that changes the returned array
     * changes this object's state.
     */
    private RouteCoordinatesModel[] routeCoOrdinates;

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String[][] getOfflineCoordinates() {
        return offlineCoordinates;
    }

    public void setOfflineCoordinates(String[][] offlineCoordinates) {
        this.offlineCoordinates = offlineCoordinates;
    }

    public String getCoordinatesSpeed() {
        return CoordinatesSpeed;
    }

    public void setCoordinatesSpeed(String coordinatesSpeed) {
        CoordinatesSpeed = coordinatesSpeed;
    }

    public String getCoordinatesTime() {
        return CoordinatesTime;
    }

    public void setCoordinatesTime(String coordinatesTime) {
        CoordinatesTime = coordinatesTime;
    }

    public String[][] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String[][] coordinates) {
        this.coordinates = coordinates;
    }

    public RouteCoordinatesModel[] getRouteCoOrdinates() {
        return routeCoOrdinates;
    }

    public void setRouteCoOrdinates(RouteCoordinatesModel[] routeCoOrdinates) {
        this.routeCoOrdinates = routeCoOrdinates;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }
}
