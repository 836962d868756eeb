package com.fenlerel.parent.impl.models;

import java.io.Serializable;

/**
 * Base of every parsed reply. message starts as "" so that screens may compare it before a
 * parser sets it; statusCode and status stay 0 and false until set.
 */
public class Model implements Serializable {
    private String message = "";
    private int statusCode;
    private boolean status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
