/*
 * Runs the client side of a Janus video room over one OkHttp WebSocket: it sends the JSON requests
 * and routes the replies back to handle objects and to the JanusRTCInterface delegate.
 * initConnection opens the socket, and onOpen may start a chain in which each success callback
 * sends the next request: create a session, attach a videoroom handle, then join the room. Replies
 * that carry a transaction id are matched against the transactions map. Other events are sent to a
 * handle by their "sender" id, and "leaving" notices are matched through the feeds map. Two
 * sessions can be live at once, a publisher one and a subscriber one, and each runs its own
 * keepalive loop on mHandler. setDelegate must be called before any handle callback fires, since
 * those callbacks call the delegate without a null check.
 */
package com.fenlerel.parent.impl.janus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenlerel.parent.impl.activities.webRTCActivity;
import com.fenlerel.parent.impl.utils.Utility;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class WebSocketChannel
{
    /**
     * mPublisherSessionId is set by createSession and mSessionId by createSubscriberSession, and
     * each outgoing request picks one of them as its session_id. Until its create reply arrives
     * the field is null, and org.json's putOpt then leaves the session_id key out of the message.
     */
    private BigInteger mSessionId, mPublisherSessionId;
    private JanusRTCInterface delegate;
    private WebSocket mWebSocket;
    /**
     * Maps a 12-character transaction id to its callbacks. Only create, attach and detach requests
     * add an entry, and the entry is removed when its success or error reply arrives. All three
     * maps are read in onMessage, which runs on OkHttp's WebSocket thread.
     */
    private ConcurrentHashMap<String, JanusTransaction> transactions = new ConcurrentHashMap<>();
    /**
     * Keyed by the Janus handle id, which is the value events carry in "sender"; onMessage uses it
     * to find the handle an event belongs to.
     */
    private ConcurrentHashMap<BigInteger, JanusHandle> handles = new ConcurrentHashMap<>();
    /**
     * Keyed by the feed id a subscriber handle watches, so that a "leaving" notice naming that
     * feed can find the handle. A second handle for the same feed replaces the first here but
     * stays in handles.
     */
    private ConcurrentHashMap<BigInteger, JanusHandle> feeds = new ConcurrentHashMap<>();
    /**
     * Created by the constructor with new Handler(), so it is bound to the constructing thread's
     * Looper. The keepalive runnables run on that thread.
     */
    private Handler mHandler;
    private Context mContext;

    private String mDisplayName;
    private String mVideoRoomPassCode;
    private BigInteger mVideoRoomId , mPrivateId;
    private static final String TAG = "WebSocketChannel";
    /**
     * These flags, set in initConnection, decide whether a session is created at all and which
     * audio and video fields the publisher and subscriber join requests send.
     */
    private boolean mPCWithRemoteAudioEnabled = false, mPrimaryAudioEnabled = false;
    private  boolean mRemoteVideoEnabled = false;
    private webRTCActivity webRTCActivity;

    public WebSocketChannel(Context mContext,webRTCActivity webRTCActivity) {
        this.mContext = mContext;
        // Handler() needs a Looper on the current thread, so this constructor must be called on a
        // looper thread such as the main thread.
        this.mHandler = new Handler();
        this.webRTCActivity = webRTCActivity;
    }

    /**
     * Stores the room settings before connecting, because onOpen and the later join requests read
     * them. roomId goes through its decimal string into a BigInteger; for example 1234 becomes
     * BigInteger 1234, so "room" is sent as a number.
     */
    public void initConnection(String socketServerURL , boolean camera, boolean showVideo , long roomId , String roomPassCode, String displayName,boolean isPCWithRemoteAudioEnabled,boolean isPrimaryAudioEnabled)
    {
        mVideoRoomId = new BigInteger(String.valueOf(roomId));
        mVideoRoomPassCode = roomPassCode;
        mDisplayName = displayName;
        mPrimaryAudioEnabled =isPrimaryAudioEnabled;
        mPCWithRemoteAudioEnabled = isPCWithRemoteAudioEnabled;
        mRemoteVideoEnabled =showVideo;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builder1 = request.newBuilder();
                        builder1.addHeader("Sec-WebSocket-Protocol", "janus-protocol");
                        return chain.proceed(builder1.build());
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(socketServerURL).build();
        // newWebSocket returns at once and connects in the background. Every listener callback
        // below runs later on OkHttp's thread.
        mWebSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {

                Log.e(TAG, "onOpen");


                // Create Session if Remote Video Enabled OR PC Remote Audio Flag Enabled
                if(showVideo||mPCWithRemoteAudioEnabled){
                    // Starts the publisher chain: create, then attach, then join. When both
                    // showVideo and the PC remote audio flag are false, no session and no
                    // keepalive loop are started, and the socket stays open with nothing sent.
                    createSession();
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.e(TAG, "onMessage");
                // Hands each text frame to the outer parser, still on OkHttp's listener thread.
                // Frames are delivered one at a time, so one frame's callbacks finish before the
                // next frame is parsed.
                WebSocketChannel.this.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.e(TAG, "onClosing");

            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "onFailure" + t.toString());
            }
        });
    }

    public void closeConnection(){

        // Passing null removes every pending runnable, which ends both keepalive loops. Otherwise
        // they would keep rescheduling themselves and sending on the closed socket.
        mHandler.removeCallbacksAndMessages(null);
        if(mWebSocket!=null) {
            // 1000 is the WebSocket code for a normal close. mWebSocket is still null if
            // initConnection was never called.
            mWebSocket.close(1000, "bye");

        }

    }

    /**
     * Decides each frame's route from its "janus" field. Transaction replies go to callbacks, acks
     * are logged, media notices may close the cover page, and everything else goes to a handle.
     */
    private void onMessage(String message) {
        Log.e(TAG, "onMessage" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optString returns an empty string for a missing key, so a frame without these fields
            // fails every equals test instead of throwing. Likewise optBoolean below returns
            // false.
            String janusType = jsonObject.optString("janus");
            String mediaReadyEventType = jsonObject.optString("type");
            boolean mediaReadyBool = jsonObject.optBoolean("receiving");

            Utility.showLog("Hide Cover page ","WebSocket Channel janus ;;;;;;;; "+janusType);


            if (janusType.equals("success")) {
                String tid = jsonObject.optString("transaction");
                JanusTransaction transaction = transactions.get(tid);
                if (transaction != null && transaction.success != null) {
                    // The success callback can send further requests, such as createSession
                    // calling publisherCreateHandle. Those requests use new random ids, so the
                    // remove that follows only drops the entry that was just answered.
                    transaction.success.success(jsonObject);
                }
                // The remove runs whether or not an entry was found, so each transaction id is
                // answered at most once.
                transactions.remove(tid);
            } else if (janusType.equals("error")) {
                String tid = jsonObject.optString("transaction");
                // Keepalive, trickle and message requests register no entry, so their errors find
                // none.
                JanusTransaction transaction = transactions.get(tid);
                if (transaction != null && transaction.error != null) {
                    transaction.error.error(jsonObject);
                }
                transactions.remove(tid);
            } else if (janusType.equals("ack")) {
                // Janus acks requests that get their real answer later, or no answer at all.
                // Nothing is done with them.
                Log.e(TAG, "Just an ack");
            }else if (janusType.equals("media")){
                // Only applies when primary audio is off. For example,
                // {"janus":"media","type":"video","receiving":true} closes the cover page, while a
                // frame with type "audio" or receiving false does nothing.
                if(!mPrimaryAudioEnabled && mediaReadyEventType.equals("video") && mediaReadyBool){
                    Utility.showLog("Hide Cover page ","WebSocket Channel ok)");
                    webRTCActivity.coverPageclose();
                }
            }

            else {
                // Anything that is not a transaction reply, ack or media notice is routed by
                // "sender", the handle id it concerns. A message without a numeric sender, such as
                // a session "timeout", makes the BigInteger constructor throw
                // NumberFormatException, and is dropped by the catch below.
                JanusHandle handle = handles.get(new BigInteger(jsonObject.optString("sender")));
                if (handle == null) {
                    // Events for handles that were never registered, or that were already removed
                    // after a detach, are logged and skipped.
                    Log.e(TAG, "missing handle");
                } else if (janusType.equals("event")) {
                    JSONObject pluginData = jsonObject.optJSONObject("plugindata");
                    JSONObject data = pluginData.optJSONObject("data");
                    // notify the observer of joined
                    if (data.optString("videoroom").equals("joined")) {
                        // Only the publisher handle sets onJoined, which reports the joined handle
                        // id to the delegate. The room id from the reply is then saved in shared
                        // preferences under JOINED_ROOM_ID.
                        handle.onJoined.onJoined(handle);
                        if(data.has("room")) {
                            Utility.setSharedPrefStringData(mContext, "JOINED_ROOM_ID", data.optString("room"));
                        }

                    } else if (data.optString("videoroom").equals("event")) {
                        //publisher check if someone new join the room
                        if(data.optJSONObject("joining")!=null){
                            // A join by another participant is only logged; no handle is created
                            // for it here.
                            if(data.optJSONObject("joining").has("id") && data.optJSONObject("joining").has("display")) {

                                JSONObject joining = data.optJSONObject("joining");
                                BigInteger feed = new BigInteger(String.valueOf(joining.optLong("id")));
                                String display = joining.optString("display");

                                Utility.showLog("JOINING Publisher FeedId " ,"new -> "+feed);
                                Utility.showLog("JOINING Publisher Name" ,"new -> "+display);

                            }
                        }
                        // inform that screen is shared
                        else if(data.has("switched") && data.optString("switched").equals("ok")){
                            Utility.showLog("web socket channel ","Screen shared :)))");
                            webRTCActivity.coverPageclose();
                        }

                        // inform that ptype json started == true then hide the page
                        else if(mPrimaryAudioEnabled && data.has("started") && data.optString("started").equals("ok"))
                        {
                            webRTCActivity.coverPageclose();
                        }
                        // inform that stuff leaving meet
                        else if(data.has("leaving")){
                            if(data.optString("room").equals(Utility.getSharedPrefStringData(mContext, "JOINED_ROOM_ID"))) {

                            }
                        }

                    }

                    // Every publisher in the list writes the same two preference keys, so after
                    // the loop only the last entry is kept. For example, with publishers [A, B],
                    // WEBRTC_FEED ends up holding B's id. The bound i <= length - 1 visits the
                    // same indexes as i < length.
                    JSONArray publisherArray = data.optJSONArray("publishers");
                    if(publisherArray!=null && publisherArray.length() > 0){
                        int publisherArrayLength = publisherArray.length();
                        for(int i = 0 ; i <= publisherArrayLength - 1 ; i++){
                            JSONObject object = publisherArray.optJSONObject(i);

                            BigInteger feed = new BigInteger(object.optString("id"));
                            String display = object.optString("display");
                            if(mContext !=null) {
                                Utility.setSharedPrefStringData(mContext,"WEBRTC_FEED",String.valueOf(feed));
                                Utility.setSharedPrefStringData(mContext, "WEBRTC_DISPLAY", String.valueOf(display));
                            }
                        }
                    }
                    // check is someone leaving
                    String leavingFeedId = data.optString("leaving");
                    if(!TextUtils.isEmpty(leavingFeedId)){
                        JanusHandle receiveHandle = feeds.get(new BigInteger(leavingFeedId));
                        if(receiveHandle != null){
                            Utility.showLog("SOME Publisher IS LEAVING now ->","TEST");
                            receiveHandle.onLeaving.onJoined(receiveHandle);
                        }
                    }
                    JSONObject jsep = jsonObject.optJSONObject("jsep");
                    if (jsep != null) {
                        // The remote SDP goes to the handle's own callback. The publisher handle
                        // passes it to onVideoPublisherRemoteJsep; subscriber handles pass it to
                        // subscriberHandleRemoteJsep or subscriberHandleRemoteStudentViewJsep.
                        handle.onRemoteJsep.onRemoteJsep(handle, jsep);
                    }
                } else if (janusType.equals("detached")) {
                    // The publisher handle has no onLeaving.
                    if(handle.onLeaving != null){
                        // For subscriber handles this runs the same detach path as a "leaving"
                        // notice.
                        handle.onLeaving.onJoined(handle);
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // A frame that is not valid JSON, or that has a non-numeric id where a number is
            // parsed, is logged and skipped. No callback is told about it.
            e.printStackTrace();
        }
    }

    // Create Session
    private void createSession() {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {
                mPublisherSessionId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                // One 30 s chain per session.
                mHandler.post(fireKeepAlive(mPublisherSessionId));
                publisherCreateHandle();
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        // The entry is registered before the request is sent, so a reply that arrives quickly
        // still finds its callbacks.
        transactions.put(transaction, janusTransaction);


        JSONObject create = new JSONObject();
        try {
            create.putOpt("janus", "create");
            create.putOpt("transaction", transaction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(create.toString());
    }

    // Create Subscriber Session
    public void createSubscriberSession(final BigInteger feedId, final BigInteger privateId) {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {

                mSessionId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                mHandler.post(fireKeepAlive(mSessionId));
                subscriberCreateHandle(feedId, privateId, mDisplayName);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject create = new JSONObject();
        try {
            create.putOpt("janus", "create");
            create.putOpt("transaction", transaction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(create.toString());
    }

    /**
     * Attaches a videoroom handle inside the publisher session. The success callback builds the
     * handle with its joined and remote-SDP callbacks and then sends the join.
     */
    private void publisherCreateHandle() {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {

                JanusHandle janusHandle = new JanusHandle();
                janusHandle.handleId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                janusHandle.onJoined = new OnJoined() {
                    @Override
                    public void onJoined(JanusHandle handle) {
                        delegate.onVideoPublisherJoined(handle.handleId);
                    }
                };
                janusHandle.onRemoteJsep = new OnRemoteJsep() {
                    @Override
                    public void onRemoteJsep(JanusHandle handle, JSONObject jsep) {
                        delegate.onVideoPublisherRemoteJsep(handle.handleId, jsep);
                    }
                };
                // The handle is registered before the join is sent, so the "joined" event, routed
                // by sender, finds it.
                handles.put(janusHandle.handleId, janusHandle);
                publisherJoinRoom(janusHandle);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject attach = new JSONObject();
        try {
            attach.putOpt("janus", "attach");
            attach.putOpt("plugin", "janus.plugin.videoroom");
            attach.putOpt("transaction", transaction);
            attach.putOpt("session_id", mPublisherSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(attach.toString());
    }


    /**
     * Asks to join as a publisher. When both flags are true, the second block overwrites the first
     * and the request carries video true and audio false. When neither is true, the video and
     * audio keys are left out.
     */
    private void publisherJoinRoom(JanusHandle handle) {
        JSONObject message = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "join");
            body.putOpt("room", mVideoRoomId);
            body.putOpt("ptype", "publisher");
            if(mPCWithRemoteAudioEnabled){
                body.putOpt("video", false);
                body.putOpt("audio", true);
            }
            if(mRemoteVideoEnabled){
                body.putOpt("video", true);
                body.putOpt("audio", false);
            }
            body.putOpt("data", false);
            body.putOpt("display", mDisplayName);
            body.putOpt("pin", mVideoRoomPassCode);
            body.putOpt("close_pc", false);

            message.putOpt("janus", "message");
            message.putOpt("body", body);
            // The transaction id is not registered, so the reply is picked up as an "event" routed
            // by sender, not by transaction.
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mPublisherSessionId);
            message.putOpt("handle_id", handle.handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * @param handleId
     * @param sessionDescription
     * @param isRemoteVideo     true => video is published with the given bitrate
     * @param audio             true => audio is published
     * @param bitRate           bitRate bps
     */
    public void publisherCreateOffer(BigInteger handleId, SessionDescription sessionDescription,boolean isRemoteVideo, boolean audio, long bitRate) {
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            body.putOpt("request", "publish");
            body.putOpt("audio", audio);
            body.putOpt("video", isRemoteVideo);
            body.putOpt("data", false);
            if(isRemoteVideo) {
                body.putOpt("bitrate", bitRate);
            }
            jsep.putOpt("type", sessionDescription.type);
            jsep.putOpt("sdp", sessionDescription.description);
            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("jsep", jsep);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mPublisherSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * The first run happens as soon as post delivers it. Each run sends one keepalive and
     * schedules itself again 30000 ms later, so the loop continues until mHandler's callbacks are
     * removed. The session id is captured when the loop starts, so each loop keeps pinging its own
     * session even after mSessionId is overwritten.
     */
    private Runnable fireKeepAlive(final BigInteger sessionId) {
        return new Runnable() {
            @Override
            public void run() {
                keepAlive(sessionId);
                mHandler.postDelayed(this, 30000);
            }
        };
    }

    /**
     * Sends the local SDP answer to a subscriber offer with a "start" request. It always uses the
     * subscriber session mSessionId.
     */
    public void subscriberCreateAnswer(BigInteger handleId, final SessionDescription sessionDescription) {
        JSONObject body = new JSONObject();
        JSONObject jsep = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            body.putOpt("request", "start");
            body.putOpt("room", mVideoRoomId);
            jsep.putOpt("type", sessionDescription.type);
            jsep.putOpt("sdp", sessionDescription.description);
            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("jsep", jsep);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mSessionId);
            message.putOpt("handle_id", handleId);
            Log.e(TAG, "-------------" + message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * Sends one local ICE candidate for a handle. isPublisher chooses which session id goes with
     * the handle id, and the two must match for the server to find the handle.
     */
    public void trickleCandidate(BigInteger handleId, IceCandidate iceCandidate,boolean isPublisher)
    {
        JSONObject candidate = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            candidate.putOpt("candidate", iceCandidate.sdp);
            candidate.putOpt("sdpMid", iceCandidate.sdpMid);
            candidate.putOpt("sdpMLineIndex", iceCandidate.sdpMLineIndex);

            message.putOpt("janus", "trickle");
            message.putOpt("candidate", candidate);
            message.putOpt("transaction", randomString(12));
            if(!isPublisher)
            {
                message.putOpt("session_id", mSessionId);
            }
            else {
                message.putOpt("session_id", mPublisherSessionId);
            }
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    public void trickleCandidateComplete(BigInteger handleId, boolean isPublisherSession)
    {
        JSONObject candidate = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            // A candidate object of {"completed": true} marks the end of trickled candidates for
            // this handle.
            candidate.putOpt("completed", true);

            message.putOpt("janus", "trickle");
            message.putOpt("candidate", candidate);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", isPublisherSession ? mPublisherSessionId : mSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * Attaches a viewer handle to the subscriber session for one feed. The success callback saves
     * the session and handle ids to shared preferences, wires the callbacks, registers the handle
     * in both maps, keeps privateId in mPrivateId for studentFeedJoinRoom, and then sends the
     * join.
     */
    public void subscriberCreateHandle(final BigInteger feed, final BigInteger privateId, final String display)
    {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {

                JanusHandle janusHandle = new JanusHandle();
                janusHandle.handleId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));
                Utility.setSharedPrefStringData(mContext,"WEBRTC_SESSION",String.valueOf(mSessionId));
                Utility.setSharedPrefStringData(mContext, "WEBRTC_HANDLE", String.valueOf(janusHandle.handleId));
                janusHandle.feedId = feed;
                janusHandle.display = display;
                janusHandle.onRemoteJsep = new OnRemoteJsep() {
                    @Override
                    public void onRemoteJsep(JanusHandle handle, JSONObject jsep) {
                        delegate.subscriberHandleRemoteJsep(handle.handleId, jsep);
                    }
                };
                janusHandle.onLeaving = new OnJoined() {
                    @Override
                    public void onJoined(JanusHandle handle) {

                        // Only detach when this is the stored subscribe handle
                        String webRTC_handle =Utility.getSharedPrefStringData(mContext, "WEBRTC_SUBSCRIBE_HANDLE");
                        // A stored value that is present but not numeric makes the BigInteger
                        // constructor throw NumberFormatException. That exception is caught by
                        // onMessage, which is the caller of this callback.
                        if(!Utility.isValueNullOrEmpty(webRTC_handle) && (new BigInteger(webRTC_handle)).equals(handle.handleId)){
                            subscriberOnLeaving(handle.feedId, handle.handleId);
                        }
                    }
                };
                handles.put(janusHandle.handleId, janusHandle);
                feeds.put(janusHandle.feedId, janusHandle);
                mPrivateId = privateId;
                subscriberJoinRoom(janusHandle.feedId, privateId, janusHandle.handleId);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject attach = new JSONObject();
        try {
            attach.putOpt("janus", "attach");
            attach.putOpt("plugin", "janus.plugin.videoroom");
            attach.putOpt("transaction", transaction);
            attach.putOpt("session_id", mSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(attach.toString());
    }

    /**
     * Joins as a subscriber to one feed. private_id ties the subscription to the publisher's
     * participant, and audio follows mPrimaryAudioEnabled. The server answers with an event
     * carrying an SDP offer, which reaches the delegate through the handle's onRemoteJsep.
     */
    public void subscriberJoinRoom(final BigInteger feedId, final BigInteger privateId, final BigInteger handleId) {
        JSONObject message = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "join");
            body.putOpt("room", mVideoRoomId);
            body.putOpt("ptype", "subscriber");
            body.putOpt("audio", mPrimaryAudioEnabled);
            body.putOpt("video", true);
            body.putOpt("data", true);
            body.putOpt("feed", feedId);
            body.putOpt("pin", mVideoRoomPassCode);
            body.putOpt("private_id", privateId);
            body.putOpt("close_pc", false);

            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * Detaches the handle from the subscriber session. The delegate is told, and both map entries
     * are removed, only when the success reply arrives; after an error reply the handle stays
     * registered.
     */
    public void subscriberOnLeaving(final BigInteger feedId, final BigInteger handleId) {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {


                delegate.onLeaving(handleId);
                handles.remove(handleId);
                feeds.remove(feedId);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject detach = new JSONObject();
        try {
            detach.putOpt("janus", "detach");
            detach.putOpt("transaction", transaction);
            detach.putOpt("session_id", mSessionId);
            detach.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(detach.toString());
    }

    /**
     * Sends one keepalive for the given session. No transaction entry is registered, so the reply
     * only shows up as a logged ack.
     */
    private void keepAlive(BigInteger sessionId) {
        String transaction = randomString(12);
        JSONObject keepAlive = new JSONObject();
        try {
            keepAlive.putOpt("janus", "keepalive");
            keepAlive.putOpt("session_id", sessionId);
            keepAlive.putOpt("transaction", transaction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(keepAlive.toString());
    }

    public void setDelegate(JanusRTCInterface delegate) {
        this.delegate = delegate;
    }


    /**
     * Builds a string from a 62-symbol alphabet, which gives 62^12 possible transaction ids at
     * size 12. If an id is repeated while an earlier request is still pending, the put in
     * transactions replaces the earlier entry.
     */
    private String randomString(int size) {
        Random random = new Random();
        String SALTCHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder salt = new StringBuilder(size);

        for (int i = 0; i < size; i++)
            salt.append(SALTCHARS.charAt(random.nextInt(SALTCHARS.length())));

        return salt.toString();
    }

    /**
     * The first digit is drawn from 1 to 9 and the next eleven from 0 to 9, so the result is
     * always a 12-digit number between 100000000000 and 999999999999 and never has a leading zero.
     */
    public BigInteger randomNumber()
    {
        Random rand1 = new Random();
        StringBuilder value = new StringBuilder();
        value.append(rand1.nextInt(9) + 1);

        for(int i=0;i<11;i++) {
            value.append(rand1.nextInt(10));
        }
        BigInteger result = new BigInteger(value.toString());

        Utility.showLog("Random Numberf ","generateRandom 34343453534 : "+result);



        return result;
    }
    /**
     * Sends a videoroom "switch" request that moves an existing subscriber handle to another feed.
     * session_id comes from mSessionId. The server's "switched":"ok" event is what closes the
     * cover page in onMessage.
     */
    public void switchRoom(final BigInteger feedId, final BigInteger privateId, final BigInteger sessionId, final BigInteger handleId) {
        Utility.showLog("Switch Room ", " (: Switch Room :) ");

        JSONObject message = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "switch");
            body.putOpt("feed", feedId);
            body.putOpt("audio", mPrimaryAudioEnabled);
            body.putOpt("video", true);
            body.putOpt("data", true);
            body.putOpt("private_id", privateId);


            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("session_id", mSessionId);
            message.putOpt("transaction", randomString(12));
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * Reconfigures the publisher handle's video flag on the publisher session. Audio and data are
     * not sent and keep their current values.
     */
    public void configureToToggleVideo(BigInteger handleId, boolean isVideo) {
        JSONObject body = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            body.putOpt("request", "configure");
            body.putOpt("video", isVideo);

            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mPublisherSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    /**
     * Same as configureToToggleVideo, but it also sets audio and always turns data off.
     */
    public void configureToToggleVideoAudio(BigInteger handleId, boolean isVideo,boolean isAudio) {
        JSONObject body = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            body.putOpt("request", "configure");
            body.putOpt("video", isVideo);
            body.putOpt("audio", isAudio);
            body.putOpt("data", false);
            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mPublisherSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }

    // Student Feed
    private void subscribeToStudentFeedsHandle(final BigInteger feed, final String id,final String name) {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {

                JanusHandle janusHandle = new JanusHandle();
                janusHandle.handleId = new BigInteger(jsonObject.optJSONObject("data").optString("id"));

                janusHandle.feedId = feed;


                if(webRTCActivity.studentFeedsMap!=null){
                    if (  janusHandle.handleId!=null && !webRTCActivity.studentFeedsMap.containsKey(id)) {
                        JSONObject feedDataObject = new JSONObject();
                        try {
                            feedDataObject.putOpt("handleId",  janusHandle.handleId);
                            // putOpt skips null values, so the stored entry has no "view" or
                            // "connection" keys and holds only handleId, feed and Name.
                            feedDataObject.putOpt("view", null);
                            feedDataObject.putOpt("connection", null);
                            feedDataObject.putOpt("feed",  feed);
                            feedDataObject.putOpt("Name",  name);
                            webRTCActivity.studentFeedsMap.put(id, feedDataObject);
                            studentFeedJoinRoom(feed, janusHandle.handleId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(janusHandle.handleId!=null && webRTCActivity.studentFeedsMap.containsKey(id)) {
                        for (Map.Entry<String, JSONObject> entry : webRTCActivity.studentFeedsMap.entrySet()) {
                            if (entry != null && entry.getKey().equals(id)) {
                                try {
                                    JSONObject feedData = entry.getValue();
                                    new BigInteger(String.valueOf(feedData.getLong("handleId")));
                                    if(feedData != null){
                                        feedData.putOpt("feed", feed);
                                    }
                                    studentFeedJoinRoom(feed, janusHandle.handleId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The callbacks and map entries are set after the join is sent. The join's reply
                // is still not routed until this callback returns, because both run on the same
                // OkHttp listener thread.
                janusHandle.onRemoteJsep = new OnRemoteJsep() {
                    @Override
                    public void onRemoteJsep(JanusHandle handle, JSONObject jsep) {
                        delegate.subscriberHandleRemoteStudentViewJsep(handle.handleId, jsep);
                    }
                };

                janusHandle.onLeaving = new OnJoined() {
                    @Override
                    public void onJoined(JanusHandle handle) {
                        studentFeedOnLeaving(handle.feedId, handle.handleId);
                    }
                };


                handles.put(janusHandle.handleId, janusHandle);
                feeds.put(janusHandle.feedId, janusHandle);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject attach = new JSONObject();
        try {
            attach.putOpt("janus", "attach");
            attach.putOpt("plugin", "janus.plugin.videoroom");
            attach.putOpt("transaction", transaction);
            attach.putOpt("session_id", mSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(attach.toString());
    }

    /**
     * Joins as an audio-only subscriber with data off. private_id comes from mPrivateId, which
     * only subscriberCreateHandle sets; if that has not run yet, the key is left out of the
     * request.
     */
    public void studentFeedJoinRoom(final BigInteger feedId, final BigInteger handleId) {
        JSONObject message = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.putOpt("request", "join");
            body.putOpt("room", mVideoRoomId);
            body.putOpt("ptype", "subscriber");
            body.putOpt("audio", true);
            body.putOpt("video", false);
            body.putOpt("data", false);
            body.putOpt("feed", feedId);
            body.putOpt("pin", mVideoRoomPassCode);
            body.putOpt("private_id", mPrivateId);
            body.putOpt("close_pc", false);
            message.putOpt("janus", "message");
            message.putOpt("body", body);
            message.putOpt("transaction", randomString(12));
            message.putOpt("session_id", mSessionId);
            message.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(message.toString());
    }


    /**
     * Detaches the handle the same way as subscriberOnLeaving, but is reached straight from the
     * handle's onLeaving, without the stored-handle check. Cleanup and the delegate call wait for
     * the success reply.
     */
    public void studentFeedOnLeaving(final BigInteger feedId, final BigInteger handleId) {
        String transaction = randomString(12);
        JanusTransaction janusTransaction = new JanusTransaction();
        janusTransaction.tid = transaction;
        janusTransaction.success = new TransactionCallbackSuccess() {
            @Override
            public void success(JSONObject jsonObject) {

                delegate.onLeaving(handleId);
                handles.remove(handleId);
                feeds.remove(feedId);
            }
        };
        janusTransaction.error = new TransactionCallbackError() {
            @Override
            public void error(JSONObject jsonObject) {
            }
        };
        transactions.put(transaction, janusTransaction);
        JSONObject detach = new JSONObject();
        try {
            detach.putOpt("janus", "detach");
            detach.putOpt("transaction", transaction);
            detach.putOpt("session_id", mSessionId);
            detach.putOpt("handle_id", handleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebSocket.send(detach.toString());
    }


}
