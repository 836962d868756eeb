/*
 * Holds one response entry: the response text, the user, a date string and a user type, each with
 * a getter and setter.
 */
package com.fenlerel.parent.impl.models;

/**
 * Unlike the other classes here, it does not extend Model, so code that expects a Model cannot
 * take it.
 */
public class IcueResponseModel {
    //Icue Complaints fields
    private String Response;
    private String User;
    private String DateString;
    private String UserType;

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getDateString() {
        return DateString;
    }

    public void setDateString(String dateString) {
        DateString = dateString;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
