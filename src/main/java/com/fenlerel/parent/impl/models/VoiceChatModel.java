/*
 * Carries the settings for a room's voice, text and video channels: chat credentials, a SIP
 * domain, room numbers and passcodes, server addresses, TURN credentials, feature switches and two
 * bit-rate values for web and app publishers. Each field has a getter and a setter that store and
 * return the value with no checks. Unlike fields left without an initializer, every field here has
 * a starting value: strings start empty, flags false, numbers 0, except the two bit rates. A few
 * accessor names differ from the field they reach, so a property's name cannot always be read from
 * its field.
 */
package com.fenlerel.parent.impl.models;

public class VoiceChatModel extends Model {

    /**
     * String fields start as "" rather than null, so an unset value reads as empty; a setter given
     * null still replaces it with null.
     */
    private String voicechatusername = "";
    private String voicechatpassword = "";
    private String SIPSERVERDOMAIN = "";
    private String hostsip = "";
    private String VRoomRecId = "";
    /**
     * All feature flags start false, so each feature reads as off until its setter runs.
     */
    private boolean EnableVoice = false;
    private boolean isTextChatEnabled = false;
    private boolean isWebRTCEnabled = false;
    private boolean isUrlLinkEnabled = false;
    /**
     * Room names and ids are long numbers that start at 0, so a value of 0 cannot be told apart
     * from "never set".
     */
    private long TextChatRoomName = 0;
    private long VideoRoomName = 0;
    /**
     * WebRTCFeedId is reached through getVideoFeedId and setVideoFeedId, not through an accessor
     * named after the field.
     */
    private long WebRTCFeedId = 0;
    private boolean isAudioBridgeEnabled = false;
    private String VideoRoomPassCode = "";
    private long AudioBridgeName = 0;
    private long WebRTCPrivateId = 0;
    private String AudioBridgePasscode = "";
    /**
     * TextRoomPassCode is reached through getTextChatRoomPassCode and setTextChatRoomPassCode.
     */
    private String TextRoomPassCode = "";
    private String AppJanusServerUrl = "";
    private String AppJanusAudioBridgeServerUrl = "";
    private String SocketServerUrl = "";
    private String WebJanusServerUrl = "";
    private String TurnServerIP = "";
    private String TurnServerUserName = "";
    private String TurnServerPassword = "";
    private boolean RemoteStudentEnabled = false;
    private boolean PrimaryChannelAudioEnabled = false;
    private String SessionSource = "";
    private boolean AudioLiveEnabled = false;
    /**
     * These are the only numeric fields with a nonzero start: 128000 for web and 60000 for app,
     * each kept until its setter replaces it.
     */
    private long RemoteFeedBitRatePublisherWeb = 128000;
    private long RemoteFeedBitRatePublisherApp = 60000;
    /**
     * DataChannelCommands is reached through getDataChannelCommandsEnabled and
     * setDataChannelCommandsEnabled.
     */
    private boolean DataChannelCommands = false;
    private boolean PCWithRemoteAudioEnabled = false;

    public String getVoicechatusername() {
        return voicechatusername;
    }

    public void setVoicechatusername(String username) {
        this.voicechatusername = username;
    }

    public String getVoicechatpassword() {
        return voicechatpassword;
    }

    public void setVoicechatpassword(String password) {
        this.voicechatpassword = password;
    }

    public String getSIPSERVERDOMAIN() {
        return SIPSERVERDOMAIN;
    }

    public void setSIPSERVERDOMAIN(String SIPSERVERDOMAIN) {
        this.SIPSERVERDOMAIN = SIPSERVERDOMAIN;
    }

    public String getHostsip() {
        return hostsip;
    }

    public void setHostsip(String hostsip) {
        this.hostsip = hostsip;
    }

    public String getVRoomRecId() {
        return VRoomRecId;
    }

    public void setVRoomRecId(String value) {
        VRoomRecId = value;
    }

    public boolean isEnableVoice() {
        return EnableVoice;
    }

    public void setEnableVoice(boolean enableVoice) {
        EnableVoice = enableVoice;
    }

    /**
     * The field is named isTextChatEnabled, but its accessors isTextChatEnabled and
     * setTextChatEnabled describe a property named textChatEnabled; the same holds for the WebRTC,
     * audio bridge and URL link flags.
     */
    public boolean isTextChatEnabled() {
        return isTextChatEnabled;
    }

    public void setTextChatEnabled(boolean textChatEnabled) {
        isTextChatEnabled = textChatEnabled;
    }

    public boolean isWebRTCEnabled() {
        return isWebRTCEnabled;
    }

    public void setWebRTCEnabled(boolean webRTCEnabled) {
        isWebRTCEnabled = webRTCEnabled;
    }

    public long getVideoRoomName() {
        return VideoRoomName;
    }

    public void setVideoRoomName(long value) {
        VideoRoomName = value;
    }

    public long getTextChatRoomName() {
        return TextChatRoomName;
    }

    public void setTextChatRoomName(long textChatRoomName) {
        this.TextChatRoomName = textChatRoomName;
    }

    /**
     * Reads TextRoomPassCode, the field whose name differs from this accessor's.
     */
    public String getTextChatRoomPassCode() {
        return TextRoomPassCode;
    }

    public void setTextChatRoomPassCode(String textChatRoomPassCode) {
        this.TextRoomPassCode = textChatRoomPassCode;
    }

    public boolean isAudioBridgeEnabled() {
        return isAudioBridgeEnabled;
    }

    public void setAudioBridgeEnabled(boolean audioBridgeEnabled) {
        isAudioBridgeEnabled = audioBridgeEnabled;
    }

    public String getVideoRoomPassCode() {
        return VideoRoomPassCode;
    }

    public void setVideoRoomPassCode(String value) {
        VideoRoomPassCode = value;
    }

    public long getAudioBridgeName() {
        return AudioBridgeName;
    }

    public void setAudioBridgeName(long audioBridgeName) {
        this.AudioBridgeName = audioBridgeName;
    }

    public long getWebRTCPrivateId() {
        return WebRTCPrivateId;
    }

    public void setWebRTCPrivateId(long value) {
        WebRTCPrivateId = value;
    }

    /**
     * Returns WebRTCFeedId, so a caller asking for a video feed id gets the value stored by
     * setVideoFeedId.
     */
    public long getVideoFeedId() {
        return WebRTCFeedId;
    }

    public void setVideoFeedId(long webRTCFeedId) {
        this.WebRTCFeedId = webRTCFeedId;
    }

    public String getAudioBridgePasscode() {
        return AudioBridgePasscode;
    }

    public void setAudioBridgePasscode(String audioBridgePasscode) {
        this.AudioBridgePasscode = audioBridgePasscode;
    }

    public boolean isUrlLinkEnabled() {
        return isUrlLinkEnabled;
    }

    public void setUrlLinkEnabled(boolean urlLinkEnabled) {
        isUrlLinkEnabled = urlLinkEnabled;
    }

    public String getAppJanusServerUrl() {
        return AppJanusServerUrl;
    }

    public void setAppJanusServerUrl(String appJanusServerUrl) {
        AppJanusServerUrl = appJanusServerUrl;
    }

    public String getAppJanusAudioBridgeServerUrl() {
        return AppJanusAudioBridgeServerUrl;
    }

    public void setAppJanusAudioBridgeServerUrl(String appJanusAudioBridgeServerUrl) {
        AppJanusAudioBridgeServerUrl = appJanusAudioBridgeServerUrl;
    }

    public String getSocketServerUrl() {
        return SocketServerUrl;
    }

    public void setSocketServerUrl(String socketServerUrl) {
        SocketServerUrl = socketServerUrl;
    }

    public String getWebJanusServerUrl() {
        return WebJanusServerUrl;
    }

    public void setWebJanusServerUrl(String webJanusServerUrl) {
        WebJanusServerUrl = webJanusServerUrl;
    }

    public String getTurnServerIP() {
        return TurnServerIP;
    }

    public void setTurnServerIP(String turnServerIP) {
        TurnServerIP = turnServerIP;
    }

    public String getTurnServerUserName() {
        return TurnServerUserName;
    }

    public void setTurnServerUserName(String turnServerUserName) {
        TurnServerUserName = turnServerUserName;
    }

    public String getTurnServerPassword() {
        return TurnServerPassword;
    }

    public void setTurnServerPassword(String value) {
        TurnServerPassword = value;
    }

    /**
     * This boolean getter and the ones after it use a get prefix rather than is, unlike the flag
     * getters above.
     */
    public boolean getRemoteStudentEnabled() {
        return RemoteStudentEnabled;
    }

    public void setRemoteStudentEnabled(boolean value) {
        RemoteStudentEnabled = value;
    }

    public boolean getPrimaryChannelAudioEnabled() {
        return PrimaryChannelAudioEnabled;
    }

    public void setPrimaryChannelAudioEnabled(boolean value) {
        PrimaryChannelAudioEnabled = value;
    }

    public String getSessionSource() {
        return SessionSource;
    }

    public void setSessionSource(String value) {
        SessionSource = value;
    }

    public boolean getAudioLiveEnabled() {
        return AudioLiveEnabled;
    }

    public void setAudioLiveEnabled(boolean value) {
        AudioLiveEnabled = value;
    }

    public long getRemoteFeedBitRatePublisherWeb() {
        return RemoteFeedBitRatePublisherWeb;
    }

    public void setRemoteFeedBitRatePublisherWeb(long value) {
        RemoteFeedBitRatePublisherWeb = value;
    }

    public long getRemoteFeedBitRatePublisherApp() {
        return RemoteFeedBitRatePublisherApp;
    }

    public void setRemoteFeedBitRatePublisherApp(long value) {
        RemoteFeedBitRatePublisherApp = value;
    }

    /**
     * Returns the DataChannelCommands field, which starts false.
     */
    public boolean getDataChannelCommandsEnabled() {
        return DataChannelCommands;
    }

    public void setDataChannelCommandsEnabled(boolean value) {
        DataChannelCommands = value;
    }

    public boolean getPCWithRemoteAudioEnabled() {
        return PCWithRemoteAudioEnabled;
    }

    /**
     * Stores the flag as given; like the other setters, it does not check or change any other
     * field.
     */
    public void setPCWithRemoteAudioEnabled(boolean value) {
        PCWithRemoteAudioEnabled = value;
    }

}
