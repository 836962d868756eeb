/*
 * Holds one virtual room's data as plain values: identifiers, name, type, host details, start and
 * publish times, passcode, volume and status fields, plus lists of recordings, topics, section
 * strings and further rooms of this same class. Every member is a private field with a public
 * getter and setter. Nothing is validated, converted or derived; each setter only stores the value
 * it gets, and each getter returns it unchanged. Fields without an initializer start as null, so a
 * getter returns null until its setter has run.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

/**
 * The virtualRoomsList field has this class's own type, so an instance can hold child rooms, each
 * of which can hold its own list.
 */
public class VirtualRoomsListModel extends Model {

    private String HostId;
    private String Id;
    private String VirtualRoomId;
    private String VirtualRoomName;
    private String VirtualRoomType;
    private String TargetAudiencesClassId;
    /**
     * The start time is kept twice, as VirtualRoomStartDateTime and
     * VirtualRoomStartDateTimeString, and neither setter touches the other, so callers must set
     * both if both are read.
     */
    private String VirtualRoomStartDateTime;
    private String VirtualRoomStartDateTimeString;
    private String HostRole;
    private String HostName;
    /**
     * These collection fields are ArrayList references that the setters store and the getters
     * return as they are, so adding to a returned list changes this object's list.
     */
    private ArrayList<RecordingsModel> Recordings;
    private ArrayList<TopicsModel> TopicsModelList;
    private ArrayList<VirtualRoomsListModel> virtualRoomsList;
    private String VirtualRoomStatus;
    private String Standard;
    private ArrayList<String> Sections;
    private String Lesson;
    private String VRoomPasscode;

    private String Volume;
    private String VolumeName;
    private String VrStatusCode;
    /**
     * RecordingEnabled is a boxed Boolean whose default is null; unboxing the getter's result into
     * a primitive boolean before it is set throws a NullPointerException.
     */
    private Boolean RecordingEnabled;

    public String getVrStatusCode() {
        return VrStatusCode;
    }

    public void setVrStatusCode(String vrStatusCode) {
        VrStatusCode = vrStatusCode;
    }

    public String getVolume() {
        return Volume;
    }

    public void setVolume(String volume) {
        Volume = volume;
    }

    public String getVolumeName() {
        return VolumeName;
    }

    public void setVolumeName(String volumeName) {
        VolumeName = volumeName;
    }

    public String getVirtualRoomStartDateTimeString() {
        return VirtualRoomStartDateTimeString;
    }

    public void setVirtualRoomStartDateTimeString(String virtualRoomStartDateTimeString) {
        VirtualRoomStartDateTimeString = virtualRoomStartDateTimeString;
    }

    /**
     * Publish start and end times are held as strings with no parsing or ordering check, so an end
     * before the start is accepted.
     */
    private String PublishStartTime;
    private String PublishEndTime;

    public String getPublishStartTime() {
        return PublishStartTime;
    }

    public void setPublishStartTime(String publishStartTime) {
        PublishStartTime = publishStartTime;
    }

    public String getPublishEndTime() {
        return PublishEndTime;
    }

    public void setPublishEndTime(String publishEndTime) {
        PublishEndTime = publishEndTime;
    }

    public String getHostStreamUrl() {
        return HostStreamUrl;
    }

    public void setHostStreamUrl(String hostStreamUrl) {
        HostStreamUrl = hostStreamUrl;
    }

    /**
     * The field sits after its own accessors; Java allows this because field declarations can
     * appear anywhere in the class body.
     */
    private String HostStreamUrl;
    public Boolean getRecordingEnabled() {
        return RecordingEnabled;
    }

    public void setRecordingEnabled(Boolean recordingEnabled) {
        RecordingEnabled = recordingEnabled;
    }

    public String getVirtualRoomName() {
        return VirtualRoomName;
    }

    public void setVirtualRoomName(String virtualRoomName) {
        VirtualRoomName = virtualRoomName;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    /**
     * Returns the stored list itself, or null if setSections was never called, so callers must
     * check for null before iterating.
     */
    public ArrayList<String> getSections() {
        return Sections;
    }

    public void setSections(ArrayList<String> sections) {
        Sections = sections;
    }

    public String getLesson() {
        return Lesson;
    }

    public void setLesson(String lesson) {
        Lesson = lesson;
    }

    public String getVRoomPasscode() {
        return VRoomPasscode;
    }

    public void setVRoomPasscode(String VRoomPasscode) {
        this.VRoomPasscode = VRoomPasscode;
    }

    public String getVirtualRoomStartDateTime() {
        return VirtualRoomStartDateTime;
    }

    public void setVirtualRoomStartDateTime(String virtualRoomStartDateTime) {
        VirtualRoomStartDateTime = virtualRoomStartDateTime;
    }

    public String getTargetAudiencesClassId() {
        return TargetAudiencesClassId;
    }

    public void setTargetAudiencesClassId(String TargetAudiencesClassId) {
        this.TargetAudiencesClassId = TargetAudiencesClassId;
    }

    /**
     * Returns the nested list of child rooms; it is null until set, and it may be empty.
     */
    public ArrayList<VirtualRoomsListModel> getVirtualRoomsList() {
        return virtualRoomsList;
    }

    public void setVirtualRoomsList(ArrayList<VirtualRoomsListModel> virtualRoomsList) {
        this.virtualRoomsList = virtualRoomsList;
    }

    public String getHostRole() {
        return HostRole;
    }

    public void setHostRole(String hostRole) {
        this.HostRole = hostRole;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        this.HostName = hostName;
    }

    public String getHostId() {
        return HostId;
    }

    public void setHostId(String hostId) {
        this.HostId = hostId;
    }

    public String getVirtualRoomId() {
        return VirtualRoomId;
    }

    public void setVirtualRoomId(String virtualRoomId) {
        this.VirtualRoomId = virtualRoomId;
    }

    public String getVirtualRoomType() {
        return VirtualRoomType;
    }

    public void setVirtualRoomType(String virtualRoomType) {
        this.VirtualRoomType = virtualRoomType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    /**
     * Returns the stored recordings list reference, null until setRecordings runs.
     */
    public ArrayList<RecordingsModel> getRecordings() {
        return Recordings;
    }

    public void setRecordings(ArrayList<RecordingsModel> recordings) {
        this.Recordings = recordings;
    }

    public String getVirtualRoomStatus() {
        return VirtualRoomStatus;
    }

    public void setVirtualRoomStatus(String VirtualRoomStatus) {
        this.VirtualRoomStatus = VirtualRoomStatus;
    }

    /**
     * The getter and setter names follow the field TopicsModelList rather than a plural "topics"
     * form.
     */
    public ArrayList<TopicsModel> getTopicsModelList() {
        return TopicsModelList;
    }

    public void setTopicsModelList(ArrayList<TopicsModel> topicsModelList) {
        this.TopicsModelList = topicsModelList;
    }

}
