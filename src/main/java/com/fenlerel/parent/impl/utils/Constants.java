/*
 * String keys and integer codes shared across the app. Most strings serve as SharedPreferences
 * keys or as values passed between screens, so the stored text matters, not the constant name. A
 * few fields are mutable statics, which act as process-wide state that any class can read and
 * change and that resets when the process restarts.
 */
package com.fenlerel.parent.impl.utils;

public class Constants {
    // Keys to maintain the SharedPreferences

    // Change the log on and off
    public static final boolean logMessageOnOrOff       = true;

    /**
     * Name of the preferences file; changing it makes every value saved under the old name
     * unreachable.
     */
    public static final String APP_PREF                         = "Icube_Pref";
    public static final String APP_SERVER_URL                   = "APP_SERVER_URL";
    public static final String ZONE_ID                          = "ZONE_ID";
    /**
     * The stored key differs from the constant name; changing the string loses any session id
     * already saved.
     */
    public static final String LOGIN_SESSION_ID = "login_session_id_new";
    public static final String ORG_TYPE                         = "ORG_TYPE";
    public static final String COMMUNITY_ID                     = "COMMUNITY_ID";
    public static final String ORGANIZATION_ID                  = "ORGANIZATION_ID";
    public static final String BRANCH_ID                        = "BRANCH_ID";
    public static final String CLASS_ID                         = "CLASS_ID";
    public static final String SECTION                          = "SECTION";
    public static final String ROLE_ID                          = "ROLE_ID";
    /**
     * The key is spelled "ADMININISTRATOR"; keep the value unchanged so that existing stored
     * entries still match.
     */
    public static final String ADMININISTRATOR = "ADMININISTRATOR";
    public static final String PRINCIPAL            = "PRINCIPAL";
    public static final String CLASS_COORDINATORS  = "CLASS_COORDINATORS";
    public static final String ADMIN_PRINCIPAL   = "ADMIN_PRINCIPAL";
    public static final String LOGIN_JSON   = "LOGIN_JSON";
    public static final String FIRST_STUDENT_ID = "FIRST_STUDENT_ID";
    public static final String CURRENT_STUDENT_ID = "CURRENT_STUDENT_ID";
    public static final String CURRENT_STUDENT_NAME = "CURRENT_STUDENT_NAME";
    public static final String CURRENT_PARENT_NAME = "CURRENT_PARENT_NAME";
    public static final String CURRENT_PRIMARY_CONTACT = "CURRENT_PRIMARY_CONTACT";
    /**
     * TESTS_AND_EXAMS and ANNOUNCEMENTS share their names with API path constants in APIConstants,
     * but hold different values here.
     */
    public static final String TESTS_AND_EXAMS = "TESTS_AND_EXAMS";
    public static final String ANNOUNCEMENTS = "Announcement";
    public static final String HOME_ASSIGNMENTS = "HOME_ASSIGNMENTS";
    public static final String FACE_ATTENDANCE = "FACE_ATTENDANCE";
    public static final String TRACK = "Track";
    public static final String VROOMACTION = "VRoom";
    public static final String APPRECIATION = "Appreciation";
    public static final String TOKEN            = "TOKEN";
    public static final String ADMISSION_NUM    = "ADMISSION_NUM";
    public static final String PRIMARY_CONTACT  = "PRIMARY_CONTACT";
    public static final String STUDENT_ID        = "STUDENT_ID";
    public static final String STUDENT_NAME      = "STUDENT_NAME";
    public static final String OTP = "OTP";
    public static final String STUDENT_STANDARD = "STUDENT_STANDARD";
    public static final String CURRENT_BRANCH_ID = "CURRENT_BRANCH_ID";
    public static final String STUDENT_MODEL  = "STUDENT_MODEL";
    /**
     * The stored value is spelled "VECHILE"; only the constant name differs, so do not correct the
     * string.
     */
    public static final String VEHICLE_LOCATION_MODEL = "VECHILE_LOCATION_MODEL";
    public static final String VR_ROOMS_LIST = "VR_ROOMS_LIST";
    public static final String LOGIN_ID = "LOGIN_ID";
    public static final String STUDENTLOCATIONDATA  = "STUDENTLOCATIONDATA";
    public static final String CURRENT_CLASS_ID = "CURRENT_CLASS_ID";
    public static final String CURRENT_STUDENT_STANDARD = "CURRENT_STUDENT_STANDARD";
    public static final String CURRENT_SECTION = "CURRENT_SECTION";
    public static final String CURRENT_ZONE_ID = "CURRENT_ZONE_ID";
    /**
     * Mutable and not final: it starts at 0 for each process and keeps whatever value callers last
     * set.
     */
    public static int ACTIVITIES_COUNT = 0;
    public static final String CODE_IA = "IA";
    public static final String CODE_IH = "IH";
    public static final String CODE_GCA = "GCA";
    public static final String CODE_GCV = "GCV";
    public static final String MESSAGE = "MESSAGE";
    public static final String FROM = "FROM";
    /**
     * These integer codes are distinct and compared by value; ALL is 111, which lies outside the 1
     * to 5 range of the others, so they cannot be used as a contiguous index.
     */
    public static final int VROOM                          = 5;
    public static final int TRACK_BUSS                     = 1;
    public static final int TSL                            = 2;
    public static final int EXCEPT_TRACK_BUS_SAFE_HANDS_ALL_OTHER = 3;
    public static final int TRACK_BUS_AND_LEAVES           = 4;
    public static final int ALL                            = 111;
    public static final String STATUS              = "STATUS";
    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    /**
     * Keys spelled "COMPLEINTS" as stored; the value must stay unchanged to read earlier data.
     */
    public static final String ICUE_COMPLEINTS = "ICUE_COMPLEINTS";
    public static final String ICUE_COMPLEINTS_MODEL = "ICUE_COMPLEINTS_MODEL";
    public static final String FB_URL = "FB_URL";
    public static final String APPRECIATIONS = "Appreciations";
    public static final String COMPLAINTS = "Complaints";
    public static final String OBSRV_RECMND = "ObsrvRecmnd";
    public static final String OBSRV_RECMND_APPRS_CMPLTS = "ObsrvRecmndApprsCmplts";
    /**
     * Mutable process-wide counter that starts at 0; any class may change it.
     */
    public static int RE_LOGIN = 0;

    //WebRtc
    public static final String WEBRTC_SUBSCRIBE_HANDLE  =  "WEBRTC_SUBSCRIBE_HANDLE";
    public static final String WEBRTC_PUBLISH_HANDLE =  "WEBRTC_PUBLISH_HANDLE" ;
    public static final String WEBRTC_SESSION =         "WEBRTC_SESSION";
    public static final String WEBRTC_PERMISSION =      "WEBRTC_PERMISSION";
    public static final String WEBRTC_DISPLAY =         "WEBRTC_DISPLAY";
    public static final String WEBRTC_HANDLE =          "WEBRTC_HANDLE";
    public static final String WEBRTC_FEED =          "WEBRTC_FEED";
    public static final String VROOM_PERMISSION = "VROOM_PERMISSION";

    public static final String ORIGINALVOICEMODE ="ORIGINALVOICEMODE";
    public static final String ORIGINALVOICESTREAMVOLUME ="ORIGINALVOICESTREAMVOLUME";
    public static final String VOICE_PERMISSION = "VOICE_PERMISSION";
    public static final String VOICE_CHAT_DATA = "VOICE_CHAT_DATA";
    public static final String HOME_GEO_LOCATION = "HOME_GEO_LOCATION";

    /**
     * Mutable, so the starting value of 35 applies only until some code assigns a new one.
     */
    public static int VOICE_CHAT_RETRY_COUNT = 35;

}
