/*
 * Holds one recording's name, URL and date-time string, and can also carry a list of
 * RecordingsModel objects, letting an instance act either as a single recording or as a holder of
 * several.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class RecordingsModel extends Model {

    private String RecordingDateTime;
    private String Name;
    private String RecordingUrl;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRecordingUrl() {
        return RecordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        RecordingUrl = recordingUrl;
    }

    public String getRecordingDateTime() {
        return RecordingDateTime;
    }

    public void setRecordingDateTime(String recordingDateTime) {
        RecordingDateTime = recordingDateTime;
    }

    /**
     * Returns the nested list as stored, null until setRecordings is called; entries in it may
     * carry further lists of their own.
     */
    public ArrayList<RecordingsModel> getRecordings() {
        return Recordings;
    }

    public void setRecordings(ArrayList<RecordingsModel> recordings) {
        Recordings = recordings;
    }

    //Recording data
    private ArrayList<RecordingsModel> Recordings;
}
