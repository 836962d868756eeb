/*
 * Holds a set of feature switches read as booleans plus an organization type string. Every flag
 * starts false and the type starts as an empty string, so an instance that is never filled in
 * reports every feature off. Each accessor reads or writes one field.
 */
package com.fenlerel.parent.impl.models;

public class EnableVroomClassForParentsModel extends Model {

    /**
     * Several fields are declared on one line, each with its own initializer; a setter is the only
     * way to turn one on.
     */
    private boolean EnableVroomClassForParents=false,EnableVoice=false, FaceAttendanceEnabled=false;

    private boolean isWebRTCEnabled=false,isTextChatEnabled=false,isAudioBridgeEnabled=false;
    /**
     * Starts as an empty string rather than null, so getOrgType returns a non-null value until set
     * to null.
     */
    private String OrganizationType="";

    public boolean isEnableVoice() {
        return EnableVoice;
    }

    public void setEnableVoice(boolean enableVoice) {
        EnableVoice = enableVoice;
    }

    public boolean isWebRTCEnabled() {
        return isWebRTCEnabled;
    }

    public void setWebRTCEnabled(boolean webRTCEnabled) {
        isWebRTCEnabled = webRTCEnabled;
    }

    public boolean isTextChatEnabled() {
        return isTextChatEnabled;
    }

    public void setTextChatEnabled(boolean textChatEnabled) {
        isTextChatEnabled = textChatEnabled;
    }

    public boolean isAudioBridgeEnabled() {
        return isAudioBridgeEnabled;
    }

    public void setAudioBridgeEnabled(boolean audioBridgeEnabled) {
        isAudioBridgeEnabled = audioBridgeEnabled;
    }

    public boolean isEnableVroomClassForParents() {
        return EnableVroomClassForParents;
    }

    public void setEnableVroomClassForParents(boolean enableVroomClassForParents) {
        EnableVroomClassForParents = enableVroomClassForParents;
    }

    public boolean isFaceAttendanceEnabled() {
        return FaceAttendanceEnabled;
    }

    public void setFaceAttendanceEnabled(boolean faceAttendanceEnabled) {
        FaceAttendanceEnabled = faceAttendanceEnabled;
    }

    /**
     * Exposes OrganizationType under the shorter name getOrgType/setOrgType.
     */
    public String getOrgType() {
        return OrganizationType;
    }

    public void setOrgType(String orgType) {
        this.OrganizationType = orgType;
    }
}
