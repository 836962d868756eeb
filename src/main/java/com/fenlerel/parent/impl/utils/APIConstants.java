/*
 * Path constants for server API calls and two user-facing error texts. Each path starts with a
 * slash and carries no host, so a caller must join it to a server address before sending. The
 * request-type enum lists the HTTP methods a caller can pick for such a call.
 */
package com.fenlerel.parent.impl.utils;

public class APIConstants {

    // Add all Api related URLs and Error constants in this class
    public  static String ERROR_MESSAGE = "We could not process your request at this time. Please try again later.";
    public  static final String SERVER_NOT_RESPONDING = "We are unable to connect the internet. Please check your connection and try again.";
    /**
     * The paths are sent exactly as written, so spelling and letter case (for example the
     * capitalised "/GetSafeHandsTocken..." and "/CreateLeaveRequest") must stay as they are to
     * match the server routes.
     */
    public static  final String PARENT_LOGIN =        "/parentLogin";
    public static final String LOGOUT=             "/logout";
    public static  final String GET_ENABLE_VROOM_CLASS_FOR_PARENT = "/getEnableVroomClassForParents";
    public static  final String GET_LIST_OF_VIRTUAL_ROOMS_FOR_JOIN ="/getListOfVirtualRoomsForJoins";
    public static  final String TESTS_AND_EXAMS  ="/getTestExams";
    public static  final String GET_NOTIFICATIONS_BY_STUDENT = "/getNotificationsByStudent";
    public static  final String GET_APP_UPDATE_INFO = "/getAppUpdateInfo";
    public static  final String GET_HOME_WORKS_BY_STUDENT_ID = "/getHomeWorksByStudentId";
    public static  final String UPDATE_REG_TOKENS  ="/updateRegTokens";
    public static  final String GENERATE_OTP  ="/generateOtp";
    /**
     * This value and the next keep the spelling "Tocken"; renaming the constant is harmless, but
     * changing the string changes the route called.
     */
    public static  final String GET_SAFE_HANDS_TOCKEN_BY_STUDENT  ="/GetSafeHandsTockenByStudent";
    public static  final String CREATE_SAFE_HANDS_TOCKEN ="/CreateSafeHandsTocken";
    public static  final String CREATE_LEAVE_REQUEST  ="/CreateLeaveRequest";
    /**
     * The simple name ANNOUNCEMENTS also exists in Constants with a different value, so check
     * which class a static import pulls in.
     */
    public static final String ANNOUNCEMENTS  =     "/getAnnouncementsByStudent";
    public static final String GET_VEHICLE_LOCATION  =     "/getVehicleLocation";
    public static final String GETSTUDENTLOCATION=  "/getStudentLocation";
    public static final String GETGEOLOCATION_COORDINATES=  "/getGeoCoordinates";
    public static final String SUBMIT_GETGEOLOCATION=  "/submitGeoCoordinates";
    public static final String GET_VR_QUESTIONS_BY_ID =          "/getVrQuestionsByIds";
    public static final String SUBMIT_ANSWER   =        "/submitAnswer";
    public static final String SUBMIT_YES_NO_ANSWER   =        "/submitYesNoAnswer";
    public static final String GET_VR_RECORDED_SESSIONS_BY_STUDENT ="/getVrRecordedSessionsByStudent";
    public static final String GET_LEAVES_REQUESTED_BY_STUDENT ="/getLeavesRequestedByStudent";
    public static final String OBSERVATION_AND_RECOMMENDATION =        "/getObservations";
    public static final String WRITE_LOG_TO_DATABASE =          "/writeLogToDataBase";
    public static final String GET_FEEDBACK_COMPLAINTS_BY_PARENT =  "/getFeedbackComplaintsByParent";
    public static final String GET_FEEDBACK_COMPLAINT_TYPES =  "/getFeedbackComplaintTypes";
    public static final String POST_FEEDBACK_COMPLAINTS =  "/postFeedbackComplaints";
    public static final String SEND_APP_STATISTICS =  "/sendAppStatistics";
    public static final String GET_SCHOOL_CONNECT_ENABLED =            "/getSchoolConnectEnabled";
    public static final String POST_SCHOOL_CONNECT_PARENT_QUERY =            "/postSchoolConnectParentQuery";
    public static final String GET_SCHOOL_CONNECT_PARENT_QUERY_STATUS =            "/getSchoolConnectParentQueryStatus";
    /**
     * This path is all lower case, unlike most others here.
     */
    public static final String SEND_VR_MAIL  =         "/sendvrmail";
    public static final String GET_SCHOOL_FACEBOOK_URL =        "/getSchoolFacebookURL";
    public static final String CREATE_RAISE_HAND_REQUEST  =         "/createRaiseHandRequest";
    public static final String JOIN_PARTICIPANTS_WEBRTC_BY_APP  =         "/joinParticipantWebRTCByApp";

    public static final String GET_SCHOOL_CONNECTORS =              "/getSchoolConnectors";

    public static final String GET_VOICE_CHAT_CONFIG =              "/getVoiceChatConfiguration";
    public static final String SENDEVENTS_TO_ORGANISER  =         "/sendEventsToOrganiser";


    // The enum which is used to hit the RequestType
    public  enum REQUEST_TYPE {
        /**
         * Seven request kinds; MULTIPART_GET and MULTIPART_POST are separate values from GET and
         * POST, so code that switches on this enum must handle them apart.
         */
        GET, POST,  MULTIPART_GET,MULTIPART_POST, DELETE, PUT, PATCH
    }
}
