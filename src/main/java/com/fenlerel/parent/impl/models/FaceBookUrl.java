/*
 * Holds a single URL string with its getter and setter.
 */
package com.fenlerel.parent.impl.models;

public class FaceBookUrl extends Model {
    private String fbUrl;

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }
}
