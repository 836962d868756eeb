/*
 * Copies the voice, text and video chat session settings from a JSON object into a VoiceChatModel
 * held by the parser instance. The raw reply is saved to shared preferences before parsing, and
 * the WebRTC feed id is saved again on its own. Each key is copied only when present, so absent
 * ones keep the model's defaults, and repeated calls on one parser write into the same model. A
 * JSONException is printed, and the model is returned as filled so far.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.VoiceChatModel;
import com.fenlerel.parent.impl.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatParser implements Parser<Model>  {

    VoiceChatModel voiceChatModel = new VoiceChatModel();
    @Override
    public Model parse(String response,Context context) {

        // This is saved under VOICE_CHAT_DATA before the try block, so even a reply that is not
        // valid JSON is stored.
        Utility.setSharedPrefStringData(context, "VOICE_CHAT_DATA", response);
        try {
            JSONObject jsonObject=new JSONObject(response);
            // Credentials, server addresses and passcodes are read as text with optString, which
            // turns a present number into its text form.
            if(jsonObject.has("voicechatusername")){
                voiceChatModel.setVoicechatusername(jsonObject.optString("voicechatusername"));
            }
            if(jsonObject.has("voicechatpassword")){
                voiceChatModel.setVoicechatpassword(jsonObject.optString("voicechatpassword"));
            }
            // The SIP domain and host are copied as text alongside the voice chat login.
            if(jsonObject.has("SIPSERVERDOMAIN")){
                voiceChatModel.setSIPSERVERDOMAIN(jsonObject.optString("SIPSERVERDOMAIN"));
            }
            if(jsonObject.has("hostsip")){

                voiceChatModel.setHostsip(jsonObject.optString("hostsip"));
            }

            if(jsonObject.has("VRoomRecId")){

                voiceChatModel.setVRoomRecId(jsonObject.optString("VRoomRecId"));
            }
            // Feature switches use optBoolean, which gives false for a present value that is
            // neither a boolean nor the text true or false.
            if(jsonObject.has("EnableVoice")){

                voiceChatModel.setEnableVoice(jsonObject.optBoolean("EnableVoice"));
            }
            if(jsonObject.has("isTextChatEnabled")){

                voiceChatModel.setTextChatEnabled(jsonObject.optBoolean("isTextChatEnabled"));
            }


            if(jsonObject.has("isWebRTCEnabled")){

                voiceChatModel.setWebRTCEnabled(jsonObject.optBoolean("isWebRTCEnabled"));
            }

            if(jsonObject.has("isUrlLinkEnabled")){

                voiceChatModel.setUrlLinkEnabled(jsonObject.optBoolean("isUrlLinkEnabled"));
            }

            // Room names, feed and private ids and bridge names are numeric and read with optLong.
            // It gives 0 for a present value that cannot be read as a number, while a numeric
            // string such as "1234" is still read as 1234.
            if(jsonObject.has("VideoRoomName")){

                voiceChatModel.setVideoRoomName(jsonObject.optLong("VideoRoomName"));
            }

            if(jsonObject.has("WebRTCFeedId")){

                // The feed id is kept in two forms: as a long on the model and as text under
                // FEED_ID, where optString writes the value as sent, so 5001 becomes "5001".
                voiceChatModel.setVideoFeedId(jsonObject.optLong("WebRTCFeedId"));
                Utility.setSharedPrefStringData(context, "FEED_ID", jsonObject.optString("WebRTCFeedId"));

            }

            if(jsonObject.has("TextChatRoomName")){

                voiceChatModel.setTextChatRoomName(jsonObject.optLong("TextChatRoomName"));
            }
            if(jsonObject.has("AudioBridgeName")){

                voiceChatModel.setAudioBridgeName(jsonObject.optLong("AudioBridgeName"));
            }

            if(jsonObject.has("WebRTCPrivateId")){

                voiceChatModel.setWebRTCPrivateId(jsonObject.optLong("WebRTCPrivateId"));
            }

            // The audio bridge, remote student and data channel switches follow the same
            // optBoolean rule as above.
            if(jsonObject.has("isAudioBridgeEnabled")){

                voiceChatModel.setAudioBridgeEnabled(jsonObject.optBoolean("isAudioBridgeEnabled"));
            }

            if(jsonObject.has("VideoRoomPassCode")){

                voiceChatModel.setVideoRoomPassCode(jsonObject.optString("VideoRoomPassCode"));
            }

            if(jsonObject.has("TextRoomPassCode")){

                voiceChatModel.setTextChatRoomPassCode(jsonObject.optString("TextRoomPassCode"));
            }



            if(jsonObject.has("AudioBridgePasscode")){

                voiceChatModel.setAudioBridgePasscode(jsonObject.optString("AudioBridgePasscode"));
            }
            if(jsonObject.has("AppJanusServerUrl")){

                voiceChatModel.setAppJanusServerUrl(jsonObject.optString("AppJanusServerUrl"));
            }

            if(jsonObject.has("AppAudioBridgeJanusServerUrl")){

                voiceChatModel.setAppJanusAudioBridgeServerUrl(jsonObject.optString("AppAudioBridgeJanusServerUrl"));
            }

            if(jsonObject.has("SocketServerUrl")){

                voiceChatModel.setSocketServerUrl(jsonObject.optString("SocketServerUrl"));
            }

            if(jsonObject.has("WebJanusServerUrl")){

                voiceChatModel.setWebJanusServerUrl(jsonObject.optString("WebJanusServerUrl"));
            }

            // The TURN server address and login are stored as given, and only their presence is
            // checked.
            if(jsonObject.has("TurnServerIP")){

                voiceChatModel.setTurnServerIP(jsonObject.optString("TurnServerIP"));
            }

            if(jsonObject.has("TurnServerUsername")){

                voiceChatModel.setTurnServerUserName(jsonObject.optString("TurnServerUsername"));
            }

            if(jsonObject.has("TurnServerPwd")){

                voiceChatModel.setTurnServerPassword(jsonObject.optString("TurnServerPwd"));
            }


            if(jsonObject.has("isRemoteStudentEnabled")){

                voiceChatModel.setRemoteStudentEnabled(jsonObject.optBoolean("isRemoteStudentEnabled"));
            }

            if(jsonObject.has("EnablePrimaryChannelAudio")){

                voiceChatModel.setPrimaryChannelAudioEnabled(jsonObject.optBoolean("EnablePrimaryChannelAudio"));
            }

            if(jsonObject.has("SessionSource")){

                voiceChatModel.setSessionSource(jsonObject.optString("SessionSource"));
            }

            if(jsonObject.has("IsAudioLive")){

                voiceChatModel.setAudioLiveEnabled(jsonObject.optBoolean("IsAudioLive"));
            }

            if(jsonObject.has("SessionSource")){

                voiceChatModel.setSessionSource(jsonObject.optString("SessionSource"));
            }

            if(jsonObject.has("IsAudioLive")){

                voiceChatModel.setAudioLiveEnabled(jsonObject.optBoolean("IsAudioLive"));
            }

            // Bit rates are longs. A missing key leaves the model's default, while a present
            // non-numeric value becomes 0.
            if(jsonObject.has("RemoteFeedBitRatePublisherWeb")){

                voiceChatModel.setRemoteFeedBitRatePublisherWeb(jsonObject.optLong("RemoteFeedBitRatePublisherWeb"));
            }

            if(jsonObject.has("RemoteFeedBitRatePublisherApp")){

                voiceChatModel.setRemoteFeedBitRatePublisherApp(jsonObject.optLong("RemoteFeedBitRatePublisherApp"));
            }

            if(jsonObject.has("IsDataChannelCommandsEnabled")){

                voiceChatModel.setDataChannelCommandsEnabled(jsonObject.optBoolean("IsDataChannelCommandsEnabled"));
            }

            if(jsonObject.has("EnablePCStudentRemoteAudio")){

                voiceChatModel.setPCWithRemoteAudioEnabled(jsonObject.optBoolean("EnablePCStudentRemoteAudio"));
            }



        } catch (JSONException e) {

            // Only JSONException is caught here, and the model keeps whatever fields were set
            // before the failure.
            e.printStackTrace();
        }
        // The same model object is returned on every call to this parser.
        return voiceChatModel;
    }
}
