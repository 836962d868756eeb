/*
 * Describes one virtual room entry with its identity, type, status, host details, publish window,
 * audience, lesson, passcode and start time, plus two nested lists, one of VirtualRoomsListModel
 * and one of RecordingsModel. Several fields are declared among the accessors rather than at the
 * top, so look through the whole class before adding one. Values are stored as given; no accessor
 * parses times or checks that PublishStartTime comes before PublishEndTime.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class RecordedVideosListModel extends Model {

    private String Id;
    private String Standard;
    private String VirtualRoomType;
    private String PublishStartTime;
    private String PublishEndTime;
    private String VirtualRoomId;
    private String HostStreamUrl;
    private String HostId;
    private String VirtualRoomName;

    /**
     * VirtualRoomStartDateTimeString and VirtualRoomStartDateTime are separate fields; setting one
     * does not update the other, so code that shows a start time must read the one that was
     * filled.
     */
    public String getVirtualRoomStartDateTimeString() {
        return VirtualRoomStartDateTimeString;
    }

    public void setVirtualRoomStartDateTimeString(String virtualRoomStartDateTimeString) {
        VirtualRoomStartDateTimeString = virtualRoomStartDateTimeString;
    }

    private String VirtualRoomStartDateTimeString;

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
     * RecordingEnabled is a Boolean wrapper, so it can be null as well as true or false; using it
     * in an if or assigning it to a boolean unboxes it and throws NullPointerException when it is
     * null.
     */
    public Boolean getRecordingEnabled() {
        return RecordingEnabled;
    }

    public void setRecordingEnabled(Boolean recordingEnabled) {
        RecordingEnabled = recordingEnabled;
    }

    private Boolean RecordingEnabled;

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
     * Sections holds several strings whereas TargetAudiencesClassId holds just one, so the two are
     * not parallel lists.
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

    /**
     * The accessor pair is named getVRoomPasscode and setVRoomPasscode, and the setter parameter
     * shadows the field, which is why it assigns through this.
     */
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

    public void setTargetAudiencesClassId(String targetAudiencesClassId) {
        TargetAudiencesClassId = targetAudiencesClassId;
    }

    /**
     * Returns the stored list itself; null until setVirtualRoomsList is called.
     */
    public ArrayList<VirtualRoomsListModel> getVirtualRoomsList() {
        return virtualRoomsList;
    }

    public void setVirtualRoomsList(ArrayList<VirtualRoomsListModel> virtualRoomsList) {
        this.virtualRoomsList = virtualRoomsList;
    }

    private ArrayList<String> Sections;
    private String Lesson;
    private String VRoomPasscode;
    private String VirtualRoomStartDateTime;
    private String TargetAudiencesClassId;

    public String getHostRole() {
        return HostRole;
    }

    public void setHostRole(String hostRole) {
        HostRole = hostRole;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public String getHostId() {
        return HostId;
    }

    public void setHostId(String hostId) {
        HostId = hostId;
    }

    private String HostRole;
    private String HostName;

    public String getVirtualRoomId() {
        return VirtualRoomId;
    }

    public void setVirtualRoomId(String virtualRoomId) {
        VirtualRoomId = virtualRoomId;
    }

    //Virtualroomlist data
    private ArrayList<VirtualRoomsListModel> virtualRoomsList;


    public String getVirtualRoomType() {
        return VirtualRoomType;
    }

    public void setVirtualRoomType(String virtualRoomType) {
        VirtualRoomType = virtualRoomType;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Recordings is null until set and the getter returns the same list object, so changes made
     * through it change this entry.
     */
    public ArrayList<RecordingsModel> getRecordings() {
        return Recordings;
    }

    public void setRecordings(ArrayList<RecordingsModel> recordings) {
        Recordings = recordings;
    }

    //Recording data
    private ArrayList<RecordingsModel> Recordings;

    /**
     * VirtualRoomStatus is a free-form string; no values are checked here.
     */
    public String getVirtualRoomStatus() {
        return VirtualRoomStatus;
    }

    public void setVirtualRoomStatus(String virtualRoomStatus) {
        VirtualRoomStatus = virtualRoomStatus;
    }

    private String VirtualRoomStatus;

}
