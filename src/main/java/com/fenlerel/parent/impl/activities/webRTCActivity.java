/*
 * Runs a student's live class screen. It subscribes to the teacher's feed in a Janus video room,
 * can publish the local camera or microphone, can move audio to a separate audio-bridge room, and
 * can join a text room for chat. Setup starts in initializeRoutines once audio permission is
 * granted, reading room settings from the intent's WEBRTC extra. The signalling channels then call
 * back into the interface methods at the bottom, which create offers, answers and ICE trickles.
 * Callbacks share handles through preference keys such as WEBRTC_PUBLISH_HANDLE, and teacher
 * commands arrive over a Socket.IO connection, local push broadcasts or the data channel.
 */
package com.fenlerel.parent.impl.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.ChatAdapter;
import com.fenlerel.parent.impl.adapters.QuestionerAdapter;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.janus.AudioBridgePeerConnectionClient;
import com.fenlerel.parent.impl.janus.AudioBridgeWebSocketChannel;
import com.fenlerel.parent.impl.janus.JanusAudioManager;
import com.fenlerel.parent.impl.janus.JanusConnection;
import com.fenlerel.parent.impl.janus.JanusRTCInterface;
import com.fenlerel.parent.impl.janus.JanusTextRoomRTCInterface;
import com.fenlerel.parent.impl.janus.PeerConnectionClient;
import com.fenlerel.parent.impl.janus.TextPeerConnectionClient;
import com.fenlerel.parent.impl.janus.TextWebSocketChannel;
import com.fenlerel.parent.impl.janus.WebSocketChannel;
import com.fenlerel.parent.impl.models.ChatModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.QuestionerModel;
import com.fenlerel.parent.impl.models.VoiceChatModel;
import com.fenlerel.parent.impl.parsers.AnswerSubmitParser;
import com.fenlerel.parent.impl.parsers.QuestionerParser;
import com.fenlerel.parent.impl.parsers.VoiceChatParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.MyBounceInterpolator;
import com.fenlerel.parent.impl.utils.Utility;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;


/**
 * This activity is the delegate for each signalling channel and peer-connection client it creates,
 * so all events for the video room, audio bridge and text room arrive at this one object. Methods
 * that touch views wrap that work in runOnUiThread, because the callbacks can arrive on threads
 * other than the UI thread.
 */
public class webRTCActivity extends BaseActivity implements JanusRTCInterface, JanusTextRoomRTCInterface, PeerConnectionClient.PeerConnectionEvents, AudioBridgePeerConnectionClient.AudioBridgePeerConnectionEvents, TextPeerConnectionClient.TextPeerConnectionEvents {
    private static final String TAG = "webRTCActivity";
    /**
     * Handle of the audio-bridge plugin, set in onAudioBridgeLocalDescription and passed to the
     * bridge's mute and unmute requests. It is null until the bridge has produced its local offer.
     */
    BigInteger audioBridgehandle_Id;
    SessionDescription audioBridgeSdp;
    LinearLayout rootView;
    /**
     * Read from the room model only when the audio bridge is enabled; otherwise it stays 0 and the
     * bridge is never connected.
     */
    private long janusAudioBridgeRoomName;
    private WebSocketChannel mWebSocketChannel;
    /**
     * Client for the subscriber connection that receives the teacher's feed. endSession stops its
     * video source and clears it after a 2 s delay.
     */
    private PeerConnectionClient peerConnectionClient;
    /**
     * Client for publishing the local camera or microphone. It is created only when the student
     * publishes (remote student or primary channel with remote audio); otherwise it stays null and
     * offerVideoPeerConnection skips it.
     */
    private PeerConnectionClient peerVideoConnectionClient;
    private AudioBridgeWebSocketChannel mAudioBridgeWebSocketChannel;
    private AudioBridgePeerConnectionClient peerAudioBridgeConnectionClient;
    private AudioBridgePeerConnectionClient.AudioBridgePeerConnectionParameters peerConnectionAudioBridgeParameters;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private VideoCapturer videoCapturer;
    private EglBase rootEglBase;
    /**
     * Request codes matched in onRequestPermissionsResult to tell the audio grant from the camera
     * grant.
     */
    private int CAMERA_PERMISSION = 320;
    private int AUDIO_PERMISSION = 321;
    private int MODIFYAUDIO_PERMISSION = 322;
    private @Nullable
    JanusAudioManager audioManager = null;
    //PUSH
    private String pushVroomId;
    //MODELVR
    private long janusVideoRoomName;
    /**
     * The video-room values below are defaults only; initializeRoutines overwrites them from the
     * room model before any connection is opened.
     */
    private String janusVideoRoomPassCode = "";
    private long janusVideoRoomFeedId;
    private long janusVideoPrivateId = 0;
    /**
     * Replaced in initializeRoutines with "<studentId>;;<student name>", for example "17;;<name>",
     * and sent as the participant description when the video room is joined.
     */
    private String janusRoomDescription = "TESTING";
    private long janusTextRoomName;
    private String janusTextRoomPassCode = "";
    private String janusTextRoomDescription = "TEST123";
    /**
     * Room record id as text. The socket listeners compare it as an int against the payload's
     * VRoomRecId; push and data-channel commands compare it as a string.
     */
    private String vRoomRecId = "";
    /**
     * True when an earlier run left WEBRTC_FEED and WEBRTC_DISPLAY in preferences; passed to
     * initConnection.
     */
    private boolean bReconnect = false;
    private String janusAudioBridgePassCode = "";
    private String janusAudioBridgeDescription = "PARENT1";
    private Button btn_end_session;
    private Button btn_live_chat;
    private Button btn_raise_hand;
    private Button btn_teacher_communication;
    private Button btn_mute;
    private ImageView iv_live_envlope;
    private Button iv_speaking_live;
    private ImageView iv_yes;
    private ImageView iv_no;
    private ImageView iv_ok;
    private ImageView iv_sharevideo;
    private AudioManager loudSpeaker;
    private RelativeLayout rly_coverpage;
    private TextView tv_coverpage_message;
    private TextPeerConnectionClient.TextPeerConnectionParameters peerConnectionTextParameters;
    private TextPeerConnectionClient peerTextConnectionClient;
    private TextWebSocketChannel mTextWebSocketChannel;
    private ChatAdapter mChatAdapter;
    private ArrayList<ChatModel> mMessages;
    private BigInteger mTextRoomHandleId;
    //MODELQUESTIONER
    private QuestionerAdapter questionerAdapter;
    private ArrayList<QuestionerModel> questionsList;
    /**
     * False until the bridge's remote answer is applied in onPublisherRemoteJsep.
     * onPublisherJoined and endSession reset it.
     */
    public boolean bAudioBridgeJoined = false;
    private String studentId;
    //WEBRTC
    private Socket mVRoomServerSocket = null;
    //BOOLEAN::
    private boolean selfMute = false;
    /**
     * selfMute holds the local mute state toggled by btn_mute. onVideoPublisherRemoteJsep sets it
     * true because it publishes muted.
     */
    private boolean isTeacherCommunicationEnabled = false;
    private boolean isRaisedHand = false;
    private Dialog openChatDialog;
    private RecyclerView rvChat;
    //ANIM
    private Animation myAnim;
    private Animation myAnimBlink;
    private MyBounceInterpolator interpolator;
    private MyBounceInterpolator interpolatorBlink;
    private BroadcastReceiver mPushBroadcastReceiver = null;
    /**
     * Server URLs and TURN credentials below are overwritten from the room model in
     * initializeRoutines before initConnection uses them.
     */
    private String janusServer = "ws://janus.example:8188";
    private String janusAudioBridgeServer = "ws://janus.example:8188";
    private String socketUrl = "";
    /**
     * Speakerphone state for the teacher-communication button; starts true to match
     * setSpeakerphoneOn(true) in onCreate.
     */
    private boolean isOn = true;
    private String turnServer = "turn:turn.example:5349";
    private String turnServerUserName = "TURN_USERNAME";
    private String turnServerPassword = "TURN_PASSWORD";
    private RecyclerView recyclerView_questions;
    private Thread thread;
    private boolean runningThread = false;
    /**
     * mVideoHandleId is set by subscriberHandleRemoteJsep and mAudioBridgeHandleId by
     * onPublisherRemoteJsep. endSession uses both to stop audio playout and recording.
     */
    private BigInteger mVideoHandleId = null, mAudioBridgeHandleId = null;
    /**
     * What the publisher offer carries. initializeRoutines decides these values and
     * onLocalDescription passes them to publisherCreateOffer.
     */
    private boolean mSendVideo = true, mSendAudio = false;
    private long mSendBitRate = 60000;
    /**
     * Tracks the share-video toggle. It starts false, so the first tap turns video on.
     */
    private boolean isVideoSending = false;
    private boolean isAudioSending = false;
    //BOOLEAN
    private String sessionSource = "";
    /**
     * bPrimaryAudioEnabled means audio rides on the main video-room connection. When it is false
     * and bAudioBridgeEnabled is true, subscriberHandleRemoteJsep silences the main audio and
     * starts the bridge instead.
     */
    public boolean bPrimaryAudioEnabled = false;
    public boolean bAudioBridgeEnabled = false;
    private boolean remoteStudentEnabled = false;
    private boolean bAudioLive = false;
    private String OrgType = "School";
    /**
     * True for 10 s after an OK event is sent, so further taps in that window only repaint the
     * icon and send nothing.
     */
    private boolean bToggleOk = false;
    public HashMap<String, JSONObject> studentFeedsMap = new HashMap<String, JSONObject>();
    /**
     * When true, question, audio-bridge and screen-share commands arrive through onReceivedData,
     * and their socket listeners are not registered in vRoomSocketInitialize.
     */
    private boolean bDataChannelCommandsEnabled = false;
    /**
     * Audio is published on the primary video room. initializeRoutines forces bPrimaryAudioEnabled
     * and mSendAudio to true when this is set.
     */
    private boolean bPrimaryChannelWithRemoteAudioEnabled = false;

    /**
     * Counts openings of the cover page; the value is only logged.
     */
    int leavingScreenShare = 0;
    /**
     * SOCKET CLIENT
     **/
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Utility.showLog("Switch to the NEW FEED fgdafgdfgdf $$$$$$$$$$$$$ ", "" + data);
                    if (data.has("VRoomRecId")
                            && data.has("WebRTCFeedId")
                            && data.has("WebRTCPrivateId")) {
                        if (mWebSocketChannel != null) {
                            // Payloads for other rooms are ignored. The comparison is numeric, so
                            // a payload value of 42 matches vRoomRecId "42".
                            if (data.optInt("VRoomRecId") == Integer.parseInt(vRoomRecId)) {
                                // optLong gives 0 for a missing or non-numeric value, and that 0
                                // is passed on as the BigInteger id.
                                receiveDataAndSwitchSession(new BigInteger(String.valueOf(data.optLong("WebRTCFeedId"))), new BigInteger(String.valueOf(data.optLong("WebRTCPrivateId"))));
                            }
                        }
                    }
                }
            });
        }
    };

    private Dialog questionDialog = null;
    //TIME
    private int counter = 30;
    private CountDownTimer countDownTimer = null;
    /**
     * Handles "sendQuestionDetails": for this room it fetches the questions listed in QuestionIds.
     * PushText, PushRecId and Delay need only be present.
     */
    private Emitter.Listener onQuestioner = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];

                    if (data.has("VRoomRecId")
                            && data.has("QuestionIds")
                            && data.has("PushText")
                            && data.has("PushRecId")
                            && data.has("Delay")) {
                        if (mWebSocketChannel != null) {

                            if (data.optInt("VRoomRecId") == Integer.parseInt(vRoomRecId)) {
                                try {
                                    receiveAndShowQuestion(data.getJSONArray("QuestionIds"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles "sendAudioBridgeNotification". The match on IsEnabled is exact and case-sensitive:
     * "True" turns speaking on, while any other value, including "true", turns it off.
     */
    private Emitter.Listener audiobridgeNotification = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];

                    Utility.showLog("Switch to the NEW FEED Audiobridge Socket $$$$$$$$$$$$$ ", "" + data);
                    if (data.has("VRoomRecId")
                            && data.has("IsEnabled")
                            && data.has("Message")) {
                        if (mWebSocketChannel != null) {

                            if (data.optInt("VRoomRecId") == Integer.parseInt(vRoomRecId)) {
                                if (data.optString("IsEnabled").equals("True")) {
                                    receiveAndToggleAudioBridgeNotification(true);
                                } else {
                                    receiveAndToggleAudioBridgeNotification(false);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles "sendScreenShareNotification". For this room it always opens the cover page,
     * whatever value IsEnabled has.
     */
    private Emitter.Listener screenShareNotification = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Utility.showLog("Screen share notification $$$$$ ", "" + data);

                    if (data.has("VRoomRecId")
                            && data.has("IsEnabled")
                            && data.has("Message")) {
                        if (mWebSocketChannel != null) {

                            if (data.optInt("VRoomRecId") == Integer.parseInt(vRoomRecId)) {
                                receiveAndNotifyScreenShareNotification(true);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles "sendCommonSocketEvent": VIDEOROOM events MUTEALL, UNMUTEALL and ENDVIDEO
     * reconfigure this student's publisher. Any other type or message does nothing.
     */
    private Emitter.Listener onIncomingGenericEventMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];

                    // All four keys must be present; EventTo and VRoomRecId only need to exist. A
                    // viewer that never published has no publish handle, so there is nothing to
                    // configure.
                    if (data.has("VRoomRecId")
                            && data.has("EventTo")
                            && data.has("EventType")
                            && data.has("EventMessage")
                            && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"))) {
                        // The first flag keeps a remote student's video as it is configured (on
                        // only for remote students); the second flag turns audio off.
                        if (data.optString("EventType").equals("VIDEOROOM") && data.optString("EventMessage").equals("MUTEALL")) {
                            BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                            if (mWebSocketChannel != null) {
                                if (!remoteStudentEnabled) {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, false);
                                } else {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, true, false);
                                }
                            }
                        } else if (data.optString("EventType").equals("VIDEOROOM") && data.optString("EventMessage").equals("UNMUTEALL")) {
                            // Same as MUTEALL, except that audio is turned back on.
                            BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                            if (mWebSocketChannel != null) {
                                if (!remoteStudentEnabled) {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, true);
                                } else {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, true, true);
                                }
                            }
                        } else if (data.optString("EventType").equals("VIDEOROOM") && data.optString("EventMessage").equals("ENDVIDEO")) {
                            // Video goes off. Audio stays on only when audio is published on the
                            // primary channel.
                            BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                            if (mWebSocketChannel != null) {
                                if (bPrimaryChannelWithRemoteAudioEnabled) {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, true);
                                } else {
                                    mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, false);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Posts to the UI thread, so it can be called from a timer or a callback thread.
     */
    public void coverPageclose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rly_coverpage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the full-screen cover with the given text, used while a screen share starts and when
     * joining fails.
     */
    public void coverPageOpen(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leavingScreenShare++;
                Utility.showLog("Leaving screen share ", "leavingScreenShare++ " + leavingScreenShare);

                tv_coverpage_message.setText(message);
                rly_coverpage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Views are bound and all listeners are set up before permissions are checked. No connection
     * opens until initializeRoutines runs, either here or from onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_rtc);

        rly_coverpage = findViewById(R.id.rly_coverpage);
        tv_coverpage_message = findViewById(R.id.tv_coverpage_message);

        //BUTTONS
        rootView = findViewById(R.id.activity_main);
        btn_end_session = findViewById(R.id.btn_end_session);
        btn_live_chat = findViewById(R.id.btn_live_chat);
        btn_raise_hand = findViewById(R.id.btn_rise_hand);
        btn_teacher_communication = findViewById(R.id.btn_teacher_communication);
        btn_mute = findViewById(R.id.btn_mute);

        //IMAGEVIEW
        iv_live_envlope = findViewById(R.id.iv_live_envlope);
        iv_yes = findViewById(R.id.iv_yes);
        iv_no = findViewById(R.id.iv_no);
        iv_ok = findViewById(R.id.iv_ok);
        iv_sharevideo = findViewById(R.id.iv_sharevideo);
        iv_sharevideo.setVisibility(View.GONE);
        iv_speaking_live = findViewById(R.id.iv_speaking_live);
        iv_speaking_live.setVisibility(View.GONE);

        //ANIMATION
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The bounce animation plays on iv_speaking_live while the student may speak through the
        // bridge.
        interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        btn_mute.setVisibility(View.GONE);

        // endSession runs first, and onBackPressed runs it again before returning to the room
        // list. This works because endSession checks each resource for null.
        btn_end_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endSession();
                onBackPressed();
            }
        });

        // Mutes or unmutes whichever audio path is active: the publisher on the primary channel
        // (video flag kept as remoteStudentEnabled) and the audio bridge (true means mute). The
        // icon follows the new state.
        btn_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selfMute) {
                    selfMute = true;
                    if (bPrimaryChannelWithRemoteAudioEnabled) {
                        BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                        if (mWebSocketChannel != null) {
                            if (!remoteStudentEnabled) {
                                mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, false);
                            } else {
                                mWebSocketChannel.configureToToggleVideoAudio(publish_handle, true, false);
                            }
                        }

                    }

                    // The bridge channel exists only once initAudioBridgeConnection ran, which it
                    // does not when audio goes on the primary channel.
                    if (bAudioBridgeEnabled && mAudioBridgeWebSocketChannel != null) {
                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, true);

                    }

                    btn_mute.setBackgroundResource(R.mipmap.mute_mic);

                } else {
                    selfMute = false;
                    if (bPrimaryChannelWithRemoteAudioEnabled) {
                        BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                        if (mWebSocketChannel != null) {
                            if (!remoteStudentEnabled) {
                                mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, true);
                            } else {
                                mWebSocketChannel.configureToToggleVideoAudio(publish_handle, true, true);
                            }
                        }

                    }

                    if (bAudioBridgeEnabled && mAudioBridgeWebSocketChannel != null) {
                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, false);

                    }

                    btn_mute.setBackgroundResource(R.mipmap.green_mic);
                }
            }
        });

        // Raising the hand sends a request. Lowering it only resets the icon and flag, and no
        // request is sent. raiseHandApi also lowers the hand 60 s after a successful request.
        btn_raise_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRaisedHand) {

                    isRaisedHand = true;
                    // The request waits for its reply, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            raiseHandApi();
                        }
                    }).start();
                    btn_raise_hand.setBackgroundResource(R.mipmap.green_hand);

                } else {
                    isRaisedHand = false;
                    btn_raise_hand.setBackgroundResource(R.mipmap.white_hand);
                }
            }
        });

        // The speaker starts on, so the teacher's audio plays loudly from the first moment.
        loudSpeaker = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        loudSpeaker.setSpeakerphoneOn(true);
        // Each branch sets two audio modes in a row. The mode ends as MODE_NORMAL when turning off
        // and as MODE_IN_CALL when turning on, and the speakerphone follows isOn.
        btn_teacher_communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOn) {
                    isOn = false;
                    loudSpeaker.setMode(AudioManager.MODE_IN_CALL);
                    loudSpeaker.setMode(AudioManager.MODE_NORMAL);
                    btn_teacher_communication.setBackgroundResource(R.mipmap.mute);
                } else {
                    isOn = true;
                    loudSpeaker.setMode(AudioManager.MODE_NORMAL);
                    loudSpeaker.setMode(AudioManager.MODE_IN_CALL);
                    btn_teacher_communication.setBackgroundResource(R.mipmap.un_mute);
                }
                loudSpeaker.setSpeakerphoneOn(isOn);
            }
        });

        iv_live_envlope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatDialog();
            }
        });

        btn_live_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatDialog();
            }
        });

        // Marks Yes and disables No until submitYesNoAnswerAPI restores both buttons 10 s later.
        iv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_yes.setBackgroundResource(R.mipmap.yes_green);
                        iv_no.setEnabled(false);
                    }
                });

                submitYesNoAnswerAPI("Yes");
            }
        });

        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_no.setBackgroundResource(R.mipmap.no_green);
                        iv_yes.setEnabled(false);
                    }
                });

                submitYesNoAnswerAPI("No");
            }
        });

        // The first tap sends the OK event. Within the next 10 s bToggleOk is set, so a tap only
        // keeps the green icon.
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bToggleOk) {
                    iv_ok.setBackgroundResource(R.mipmap.ok_green);
                    submitEventOKAPI();
                } else {
                    iv_ok.setBackgroundResource(R.mipmap.ok_green);
                }
            }
        });

        // Turns the published video on or off through the publish handle stored by
        // onLocalDescription.
        iv_sharevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isVideoSending) {
                    BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                    if (mWebSocketChannel != null) {
                        mWebSocketChannel.configureToToggleVideo(publish_handle, true);
                        iv_sharevideo.setBackgroundResource(R.mipmap.video_green);
                    }
                    isVideoSending = true;
                } else {

                    BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                    if (mWebSocketChannel != null) {
                        mWebSocketChannel.configureToToggleVideo(publish_handle, false);
                        iv_sharevideo.setBackgroundResource(R.mipmap.stop_video_black);
                    }
                    isVideoSending = false;
                }
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                //if denied
                Toast.makeText(this, "Allow Audio Access", Toast.LENGTH_LONG).show();
            } else {
                //First Time request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PERMISSION);
            }
        }

        // Stored feed and display values from an earlier run mark this start as a reconnect.
        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "WEBRTC_FEED"))
                && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(this, "WEBRTC_DISPLAY"))) {
            bReconnect = true;
        }

        // If audio was already granted, setup starts here without a camera check. Otherwise it
        // starts from onRequestPermissionsResult once audio (and the camera) are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initializeRoutines();
        }
    }

    /**
     * Reads the room settings and starts every connection. The order matters: the model fields
     * must be read before initConnection, and initConnection must run before joinSession, which
     * uses mWebSocketChannel.
     */
    private void initializeRoutines() {
        final Intent i = getIntent();
        String data = i.getStringExtra("WEBRTC");
        studentId = i.getStringExtra("STUDENT_ID_WEBRTC");

        // For example, student 17 gives "17;;<name>" for both the bridge and the video-room
        // description.
        janusAudioBridgeDescription = studentId + ";;" + Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME");
        janusRoomDescription = studentId + ";;" + Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME");
        VoiceChatParser parser = new VoiceChatParser();
        // Parses the intent's WEBRTC extra into the room model that drives all the settings below.
        VoiceChatModel mRoomModel = (VoiceChatModel) parser.parse(data, this);
        vRoomRecId = mRoomModel.getVRoomRecId();
        janusVideoRoomName = mRoomModel.getVideoRoomName();
        janusVideoRoomPassCode = mRoomModel.getVideoRoomPassCode();
        janusVideoRoomFeedId = mRoomModel.getVideoFeedId();
        janusVideoPrivateId = mRoomModel.getWebRTCPrivateId();
        janusServer = mRoomModel.getAppJanusServerUrl();
        janusAudioBridgeServer = mRoomModel.getAppJanusAudioBridgeServerUrl();
        socketUrl = mRoomModel.getSocketServerUrl();
        turnServer = mRoomModel.getTurnServerIP();
        turnServerUserName = mRoomModel.getTurnServerUserName();
        turnServerPassword = mRoomModel.getTurnServerPassword();
        bPrimaryAudioEnabled = mRoomModel.getPrimaryChannelAudioEnabled();
        sessionSource = mRoomModel.getSessionSource();
        remoteStudentEnabled = mRoomModel.getRemoteStudentEnabled();
        bAudioBridgeEnabled = mRoomModel.isAudioBridgeEnabled();

        // The bridge room and passcode are read only when the bridge is enabled.
        if (bAudioBridgeEnabled) {
            janusAudioBridgeRoomName = mRoomModel.getAudioBridgeName();
            janusAudioBridgePassCode = mRoomModel.getAudioBridgePasscode();
        }

        bDataChannelCommandsEnabled = mRoomModel.getDataChannelCommandsEnabled();
        bPrimaryChannelWithRemoteAudioEnabled = mRoomModel.getPCWithRemoteAudioEnabled();

        // Publishing audio on the primary channel requires primary audio, so it is forced on
        // before initConnection receives both flags.
        if (bPrimaryChannelWithRemoteAudioEnabled) {
            bPrimaryAudioEnabled = true;
        }

        initConnection(bReconnect);
        //1st step

        bAudioLive = mRoomModel.getAudioLiveEnabled();

        if (mRoomModel.isTextChatEnabled()) {
            janusTextRoomName = mRoomModel.getTextChatRoomName();
            janusTextRoomPassCode = mRoomModel.getTextChatRoomPassCode();
            initTextRoomConnection();
            btn_live_chat.setVisibility(View.VISIBLE);
        }

        // Primary-channel audio means an audio-only offer. The remote-student branch below still
        // sets mSendVideo last.
        if (bPrimaryChannelWithRemoteAudioEnabled) {
            mSendVideo = false;
            mSendAudio = true;
        }

        OrgType = Utility.getSharedPrefStringData(webRTCActivity.this, "ORG_TYPE");

        // For the "VedaPatasala" org type, every interaction control starts hidden; the
        // audio-bridge callbacks can later show the mic and speaking icons again.
        if (!OrgType.isEmpty()) {
            if (OrgType.equals("VedaPatasala")) {
                iv_speaking_live = findViewById(R.id.iv_speaking_live);
                btn_mute = findViewById(R.id.btn_mute);
                iv_live_envlope = findViewById(R.id.iv_live_envlope);
                iv_yes = findViewById(R.id.iv_yes);
                iv_no = findViewById(R.id.iv_no);
                iv_ok = findViewById(R.id.iv_ok);
                iv_sharevideo = findViewById(R.id.iv_sharevideo);

                btn_raise_hand = findViewById(R.id.btn_rise_hand);

                iv_speaking_live.setVisibility(View.GONE);
                btn_mute.setVisibility(View.GONE);
                iv_live_envlope.setVisibility(View.GONE);
                iv_yes.setVisibility(View.GONE);
                iv_no.setVisibility(View.GONE);
                iv_ok.setVisibility(View.GONE);
                iv_sharevideo.setVisibility(View.GONE);
                btn_raise_hand.setVisibility(View.GONE);
            }
        }

        // Example: a remote student from "AndroidApp" offers no video at first, uses the app
        // bitrate and gets the share-video button to start video later. A remote student from
        // "Web" offers video at once at the web bitrate. Anyone else never offers video.
        if (remoteStudentEnabled && sessionSource.equals("AndroidApp")) {
            mSendVideo = false;
            mSendBitRate = mRoomModel.getRemoteFeedBitRatePublisherApp();
            iv_sharevideo.setVisibility(View.VISIBLE);
        } else if (remoteStudentEnabled && sessionSource.equals("Web")) {
            mSendVideo = true;
            mSendBitRate = mRoomModel.getRemoteFeedBitRatePublisherWeb();
            iv_sharevideo.setVisibility(View.GONE);
        } else {
            mSendVideo = false;
        }

        mRoomModel.isTextChatEnabled();

        //2nd step
        joinSession();

        //SOCKET
        vRoomSocketInitialize(socketUrl);

        // Push messages are dash-separated. Field 0 is the kind, field 3 must equal vRoomRecId,
        // field 2 is kept in pushVroomId, and field 4 is a question id. Any parse failure is
        // dropped by the catch below.
        mPushBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    try {
                        String message = intent.getExtras().getString("message");
                        Utility.showLog("mPushBroadcastReceiver", "mPushBroadcastReceiver vRoomRecId " + vRoomRecId);

                        String[] pushParams = message.split("-");

                        pushVroomId = pushParams[2];

                        Utility.showLog("mPushBroadcastReceiver", "mPushBroadcastReceiver vRoomRecId " + vRoomRecId + ":" + pushParams[3]);

                        // Field 2 is also the delay in seconds: "SESSIONENDED-a-5-42" with
                        // vRoomRecId "42" ends the session and leaves the screen after 5000 ms.
                        if (pushParams[0].equals("SESSIONENDED")) {
                            if (pushParams[3].equals(vRoomRecId)) {
                                final int delaytimer = Integer.parseInt(pushParams[2]);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showToastMessage(webRTCActivity.this, "Exiting Class !\nPlease wait for the Screen to Auto Close");
                                        Handler h = new Handler();
                                        h.postDelayed(new Runnable() {
                                            public void run() {
                                                Utility.showToastMessage(webRTCActivity.this, "Class Ended !");
                                                endSession();
                                                onBackPressed();
                                            }
                                        }, delaytimer * 1000);
                                    }
                                });
                            }
                        }

                        // After 3 s, the single question id from field 4 is fetched the same way
                        // as a socket question.
                        if (pushParams[0].equals("QUESTION")) {
                            if (pushParams[3].equals(vRoomRecId)) {

                                Utility.showToastMessage(webRTCActivity.this, "Question Sent By Teacher will be Displayed Soon!\nPlease Wait");
                                String QuestionID = pushParams[4];

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Handler a = new Handler();
                                        a.postDelayed(new Runnable() {
                                            public void run() {
                                                Utility.showToastMessage(webRTCActivity.this, "The Question Is");
                                                int qid = Integer.parseInt(QuestionID);
                                                final JSONArray data = new JSONArray();
                                                data.put(qid);
                                                getVrQuestionsByIds(data);
                                            }
                                        }, 3000);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                }
            }
        };
        // endSession unregisters this receiver.
        if (mPushBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(webRTCActivity.this)
                    .registerReceiver(mPushBroadcastReceiver, new IntentFilter("pushNotification"));
        }
    }

    /**
     * Only logs device changes; no routing decision is made here.
     */
    private void onAudioManagerDevicesChanged(
            final JanusAudioManager.AudioDevice device, final Set<JanusAudioManager.AudioDevice> availableDevices) {
        Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    private boolean captureToTexture() {
        return true;
    }

    /**
     * Opens the primary video-room signalling channel and prepares the renderers and
     * peer-connection factories. rootEglBase must exist before createLocalRender and the
     * factories, which all share its context.
     */
    private void initConnection(boolean bReconnect) {
        //First step
        mWebSocketChannel = new WebSocketChannel(getApplicationContext(), this);
        mWebSocketChannel.initConnection(janusServer, bAudioBridgeEnabled, remoteStudentEnabled, janusVideoRoomName,
                janusVideoRoomPassCode, janusRoomDescription, bPrimaryChannelWithRemoteAudioEnabled, bPrimaryAudioEnabled);
        mWebSocketChannel.setDelegate(this);

        rootEglBase = EglBase.create();

        createLocalRender(remoteStudentEnabled);

        remoteRender = findViewById(R.id.remote_video_view);
        remoteRender.init(rootEglBase.getEglBaseContext(), null);
        remoteRender.setEnableHardwareScaler(true);

        // The same parameter set is used for the subscriber client and the publisher client.
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(false, 360, 480, 20, "vp8", true, 0, "opus", false, false, false, false, false);
        peerConnectionClient = PeerConnectionClient.getInstance();
        peerConnectionClient.createPeerConnectionFactory(turnServer, turnServerUserName, turnServerPassword, rootEglBase.getEglBaseContext(), webRTCActivity.this, peerConnectionParameters, webRTCActivity.this);

        // A publisher client is needed only when this student sends video or audio on the primary
        // channel.
        if (remoteStudentEnabled || bPrimaryChannelWithRemoteAudioEnabled) {
            peerVideoConnectionClient = PeerConnectionClient.getInstance();
            peerVideoConnectionClient.createPeerConnectionFactory(turnServer, turnServerUserName, turnServerPassword, rootEglBase.getEglBaseContext(), webRTCActivity.this, peerConnectionParameters, webRTCActivity.this);
        }
    }

    /**
     * Opens the audio-bridge channel and its peer factory. It reuses rootEglBase, so it must run
     * after initConnection. subscriberHandleRemoteJsep calls it about 6 s after the subscription
     * is answered.
     */
    private void initAudioBridgeConnection() {
        mAudioBridgeWebSocketChannel = new AudioBridgeWebSocketChannel(getApplicationContext(), this);

        mAudioBridgeWebSocketChannel.initConnection(janusAudioBridgeServer, janusAudioBridgeRoomName, janusAudioBridgePassCode, janusAudioBridgeDescription);
        mAudioBridgeWebSocketChannel.setDelegate(this);

        peerConnectionAudioBridgeParameters = new AudioBridgePeerConnectionClient.AudioBridgePeerConnectionParameters(false, 360, 480, 20, "vp8", true, 0, "opus", false, false, false, false, false);

        peerAudioBridgeConnectionClient = AudioBridgePeerConnectionClient.getInstance();
        peerAudioBridgeConnectionClient.createPeerConnectionFactory(turnServer, turnServerUserName, turnServerPassword, rootEglBase.getEglBaseContext(), webRTCActivity.this, peerConnectionAudioBridgeParameters, webRTCActivity.this);
    }

    /**
     * The text room is reached through the same server URL as the video room, on a separate
     * channel.
     */
    private void initTextRoomConnection() {
        mTextWebSocketChannel = new TextWebSocketChannel(getApplicationContext(), this);

        mTextWebSocketChannel.initConnection(janusServer, janusTextRoomName, janusTextRoomPassCode, janusTextRoomDescription);
        mTextWebSocketChannel.setDelegate(this);

        peerConnectionTextParameters = new TextPeerConnectionClient.TextPeerConnectionParameters(false);

        peerTextConnectionClient = TextPeerConnectionClient.getInstance();
        peerTextConnectionClient.createPeerConnectionFactory(webRTCActivity.this, peerConnectionTextParameters, webRTCActivity.this);
    }

    /**
     * Only remote students see their own preview, so only then is the local renderer initialized;
     * otherwise it is hidden.
     */
    private void createLocalRender(boolean isRemoteStudent) {
        if (isRemoteStudent) {
            localRender = findViewById(R.id.local_video_view);
            localRender.init(rootEglBase.getEglBaseContext(), null);
            localRender.setEnableHardwareScaler(true);
        } else {
            localRender = findViewById(R.id.local_video_view);
            localRender.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes to the teacher's feed with the feed and private id from the room model. The reply
     * arrives in subscriberHandleRemoteJsep.
     */
    private void joinSession() {
        //First step
        mWebSocketChannel.createSubscriberSession(new BigInteger(String.valueOf(janusVideoRoomFeedId)), new BigInteger(String.valueOf(janusVideoPrivateId + "")));

        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_FEED")) && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_DISPLAY"))) {
            if (mWebSocketChannel != null) {
                if (peerConnectionClient != null) {
                    BigInteger feed_id = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_FEED"));
                    BigInteger publisher_session = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SESSION"));
                    BigInteger publisher_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_HANDLE"));
                }
            }
        }
    }

    /**
     * Tears down all media and signalling in order: renderers, capture, primary audio, leave
     * notice, bridge, video source, channels, then the push receiver. It runs from several
     * lifecycle paths, so each step checks for null, and any exception is swallowed so the rest of
     * the lifecycle call goes on.
     */
    private void endSession() {
        try {
            if (localRender != null) {
                localRender.release();
            }

            if (remoteRender != null) {
                remoteRender.release();
            }

            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }

            // Primary audio can only be stopped once a subscription handle exists.
            if (peerConnectionClient != null && mVideoHandleId != null) {
                peerConnectionClient.stopAudioPlayout(mVideoHandleId);
                peerConnectionClient.stopAudioRecording(mVideoHandleId);
            }

            // Tells the room that this subscriber is leaving, using the handle stored in
            // WEBRTC_HANDLE.
            if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_HANDLE"))) {
                if (mWebSocketChannel != null) {
                    if (peerConnectionClient != null) {
                        BigInteger feed_id = new BigInteger(String.valueOf(janusVideoRoomFeedId));
                        BigInteger hndle_id = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_HANDLE"));
                        mWebSocketChannel.subscriberOnLeaving(feed_id, hndle_id);
                    }
                }
            }

            if (peerAudioBridgeConnectionClient != null) {
                bAudioBridgeJoined = false;
                peerAudioBridgeConnectionClient.stopAudioPlayout(mAudioBridgeHandleId);
                peerAudioBridgeConnectionClient.stopAudioRecording(mAudioBridgeHandleId);
                // Clearing the bridge client makes a second endSession skip this block.
                peerAudioBridgeConnectionClient = null;

            }

            if (mAudioBridgeWebSocketChannel != null) {
                mAudioBridgeWebSocketChannel.closeConnection();
            }

            // The video source is stopped on the UI thread, and the client is cleared 2 s later.
            if (peerConnectionClient != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        peerConnectionClient.stopVideoSource();
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                peerConnectionClient = null;
                            }
                        }, 2000);
                    }
                });

            }

            if (mWebSocketChannel != null) {
                mWebSocketChannel.closeConnection();
            }

            if (peerTextConnectionClient != null) {
                peerTextConnectionClient = null;
            }

            if (mTextWebSocketChannel != null) {
                mTextWebSocketChannel.closeConnection();
            }

            // Matches the registration at the end of initializeRoutines.
            if (mPushBroadcastReceiver != null) {
                Utility.showLog("Ondestroy", " mPushBroadcastReceiver c");
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushBroadcastReceiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Besides endSession, this disconnects the teacher socket and removes all of its listeners, so
     * no event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        endSession();
        // The teacher's socket and its listeners go with the screen.
        if (mVRoomServerSocket != null) {
            mVRoomServerSocket.disconnect();
            mVRoomServerSocket.off();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // In the permission chain, an audio grant leads to the camera request (or starts the
        // session when the camera is already granted), and a camera grant starts the session. A
        // denial of either ends the chain, so nothing connects.
        if (requestCode == AUDIO_PERMISSION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    //if permission denied
                    Toast.makeText(this, "Allow Camera Access to iCue vRoom", Toast.LENGTH_LONG).show();
                } else {
                    //First time
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                }
            } else {
                initializeRoutines();
            }
        } else if (requestCode == CAMERA_PERMISSION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializeRoutines();
        }
    }

    /**
     * Leaving the foreground ends the class and closes the screen, so a stopped activity is never
     * resumed with dead connections.
     */
    @Override
    protected void onStop() {
        super.onStop();
        endSession();
        finish();
    }

    /**
     * The session is also torn down on pause, before the activity is stopped.
     */
    @Override
    public void onPause() {
        endSession();
        super.onPause();
    }

    /**
     * Back always returns to the room list for the same student and closes this screen.
     */
    @Override
    public void onBackPressed() {
        endSession();

        Intent intent = new Intent(webRTCActivity.this, VRoomListActivity.class);
        intent.putExtra("STUDENT_ID", studentId);
        startActivity(intent);
        finish();
    }

    /**
     * Camera2 is used where the device supports it; otherwise createVideoCapturer falls back to
     * Camera1.
     */
    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this);
    }

    /**
     * Returns a capturer for the first front-facing camera that opens, otherwise for the first
     * other camera, otherwise null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Picks the camera API, then the camera. It returns null when no camera opens, and
     * offerVideoPeerConnection passes that null on.
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        if (useCamera2()) {
            Log.d(TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            Log.d(TAG, "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }
        if (videoCapturer == null) {
            Log.e(TAG, "Failed to open camera");
            return null;
        }
        return videoCapturer;
    }

    /**
     * Builds and shows the chat panel. Each opening makes a new message list, so messages from
     * earlier openings are not shown again.
     */
    public void ChatDialog() {

        Utility.showLog("====== ", "@@@@@@@@@@@@@@slateDialog : ");

        openChatDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.chat_dialog, null);
        openChatDialog.setContentView(dialogView);
        openChatDialog.setCancelable(false);
        openChatDialog.setCanceledOnTouchOutside(false);
        openChatDialog.setTitle("Open Chat");

        final EditText et_type_text = dialogView.findViewById(R.id.et_type_text);

        rvChat = dialogView.findViewById(R.id.rvChat);

        // onTextRoomMessage appends to this list, so incoming messages collect only after the
        // first opening.
        mMessages = new ArrayList<ChatModel>();

        mChatAdapter = new ChatAdapter(this, "userId", mMessages);
        rvChat.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(webRTCActivity.this);

        rvChat.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decore = new DividerItemDecoration(webRTCActivity.this, DividerItemDecoration.VERTICAL);
        decore.setDrawable(getResources().getDrawable(R.drawable.news_divider));

        rvChat.addItemDecoration(decore);
        rvChat.setItemAnimator(new DefaultItemAnimator());
        rvChat.addItemDecoration(new DividerItemDecoration(webRTCActivity.this, DividerItemDecoration.HORIZONTAL));
        rvChat.setAdapter(mChatAdapter);

        Button bt_cancel_slate = dialogView.findViewById(R.id.bt_cancel_slate);
        Button btn_send_text = dialogView.findViewById(R.id.btn_send_text);
        bt_cancel_slate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChatDialog.dismiss();
            }
        });

        btn_send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text goes to the text room as a message and into the list as the
                // user's own ("userId" shows as "Me").
                if (peerTextConnectionClient != null) {
                    peerTextConnectionClient.sendMessage(textRoomMessage(et_type_text.getText().toString()), mTextRoomHandleId);
                    mMessages.add(new ChatModel("userId", et_type_text.getText().toString()));
                    et_type_text.setText("");
                }
                mChatAdapter.notifyDataSetChanged();
            }
        });

        // The panel sits on the right edge at full height, over a background dimmed by half.
        Window window = openChatDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.RIGHT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        openChatDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        openChatDialog.getWindow().setDimAmount(0.5f);
        openChatDialog.show();
    }

    /**
     * A text-room message for the joined room.
     */
    private String textRoomMessage(String text) {
        // The request is built as {"textroom":"message","transaction":<12 random
        // chars>,"room":<room>,"text":<text>}, with a fresh transaction id on every call.
        JSONObject message = new JSONObject();
        try {
            message.put("textroom", "message");
            message.put("transaction", randomString(12));
            message.put("room", janusTextRoomName);
            message.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * A text-room message from another participant, shown in the chat dialog when it is open.
     */
    public void onTextRoomMessage(final String from, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is null until the chat panel has been opened once; messages that arrive
                // before then are dropped.
                if (mMessages != null) {
                    mMessages.add(new ChatModel(from, text));
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds a string of the given length from the 62 digits and letters, with each character
     * picked by nextInt(62). Length 12 gives a 12-character id.
     */
    private String randomString(Integer length) {

        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder randomString = new StringBuilder(length);
        Random rnd = new Random();

        for (int i = 0; i < length; i++) {
            randomString.append(chars.charAt(rnd.nextInt(chars.length())));
        }

        return randomString.toString();

    }

    /**
     * Connects to the teacher's Socket.IO server, registers the event listeners, then announces
     * the session. An unparsable URL throws out of initializeRoutines.
     */
    public void vRoomSocketInitialize(String socketUrl) {
        try {
            mVRoomServerSocket = IO.socket(socketUrl);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        // With data-channel commands on, these three events come through onReceivedData instead
        // and are not listened to here.
        if (!bDataChannelCommandsEnabled) {
            mVRoomServerSocket.on("sendQuestionDetails", onQuestioner);
            mVRoomServerSocket.on("sendAudioBridgeNotification", audiobridgeNotification);
            mVRoomServerSocket.on("sendScreenShareNotification", screenShareNotification);
        }
        mVRoomServerSocket.on("sendWebRTCModeDetails", onNewMessage);
        mVRoomServerSocket.on("sendCommonSocketEvent", onIncomingGenericEventMessage);

        mVRoomServerSocket.connect();

        JSONObject object = new JSONObject();

        try {
            // A non-numeric vRoomRecId leaves the object empty, and it is still emitted.
            object.put("vroomSessionId", Integer.parseInt(vRoomRecId));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // The server's acknowledgement is only logged.
        mVRoomServerSocket.emit("vroomsession", object, new Ack() {
            @Override
            public void call(Object... args) {
                JSONObject data = (JSONObject) args[0];
                Utility.showLog("JSON", "<><> " + data);
                return;
            }
        });
    }

    /**
     * Switches the existing subscription to a new feed. It needs the subscribe handle stored by
     * onRemoteDescription, and without one it does nothing.
     */
    private void receiveDataAndSwitchSession(BigInteger feed_id, final BigInteger privateId) {
        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SUBSCRIBE_HANDLE"))) {
            BigInteger handle_id = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SUBSCRIBE_HANDLE"));
            BigInteger session_id = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SESSION"));
            mWebSocketChannel.switchRoom(feed_id, privateId, session_id, handle_id);
        }
    }

    /**
     * Shows a question dialog with a 30 s limit. Any previous timer and dialog are closed first,
     * so a new question replaces the old one.
     */
    public void questionerDialog(QuestionerModel mModel) {
        counter = 30;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (questionDialog != null) {
            questionDialog.dismiss();
        }

        Utility.showLog("================ ", "@@@@@@@@@@@@@@ : questionerDialog ");
        questionsList = mModel.getQuestionsList();

        questionDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.questioner_dailog, null);
        questionDialog.setContentView(dialogView);
        questionDialog.setCancelable(false);
        questionDialog.setCanceledOnTouchOutside(false);
        questionDialog.setTitle("Questioner");

        final TextView tv_countTime = dialogView.findViewById(R.id.tv_countTime);

        // The display counts down from 30 to 1 through counter, one step per tick, and the dialog
        // closes when the 30 s run out.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                tv_countTime.setText("Time : " + String.valueOf(counter));
                counter--;
            }

            @Override
            public void onFinish() {
                tv_countTime.setText("Finished");
                counter = 30;
                questionDialog.dismiss();
            }
        }.start();

        recyclerView_questions = dialogView.findViewById(R.id.recyclerView_questions);

        // Item clicks do nothing here; the choices are read from the models' isChecked flags when
        // the answer is submitted.
        questionerAdapter = new QuestionerAdapter(webRTCActivity.this, questionsList, null, new QuestionerAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(QuestionerModel mModel, int position) {
            }
        });
        recyclerView_questions.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(webRTCActivity.this);

        recyclerView_questions.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(webRTCActivity.this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));

        recyclerView_questions.addItemDecoration(decoration);
        recyclerView_questions.setItemAnimator(new DefaultItemAnimator());
        recyclerView_questions.addItemDecoration(new DividerItemDecoration(webRTCActivity.this, DividerItemDecoration.HORIZONTAL));
        recyclerView_questions.setAdapter(questionerAdapter);

        final Button bt_yes = dialogView.findViewById(R.id.bt_yes);

        // Collects the ids of all checked options across every question, then submits them under
        // the first question's id and questionnaire.
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONArray _answers = new JSONArray();
                if (questionsList != null && questionsList.size() > 0) {
                    for (int i = 0; i < questionsList.size(); i++) {
                        if (questionsList.get(i).getOptionsModel().size() > 0) {
                            for (int j = 0; j < questionsList.get(i).getOptionsModel().size(); j++) {
                                if (questionsList.get(i).getOptionsModel().get(j).isChecked()) {
                                    if (questionsList.get(i).getType().equals("boolean")) {
                                        _answers.put(questionsList.get(i).getOptionsModel().get(j).getId());
                                    } else {
                                        _answers.put(questionsList.get(i).getOptionsModel().get(j).getId());
                                    }
                                }
                            }
                        }
                    }
                }

                Utility.showLog("---------------", "********** ----------- " + _answers);
                questionDialog.dismiss();

                submitAnswerApi(questionsList.get(0), _answers);
            }
        });

        // The dialog window is set to fill the screen, and the attributes are applied after show.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(questionDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        questionDialog.show();
        questionDialog.getWindow().setAttributes(params);
    }

    /**
     * Posts the answer for one question. The reply goes through AnswerSubmitParser to onComplete,
     * which acts only on QuestionerModel.
     */
    public void submitAnswerApi(QuestionerModel mData, JSONArray _answers) {
        try {

            JSONObject object = new JSONObject();
            int QuestioId = Integer.parseInt(mData.getId());
            int StudentId = Integer.parseInt(studentId);

            object.put("QuestionId", QuestioId);
            object.put("QuestionnaireId", mData.getQuestionnaireId());
            object.put("StudentId", StudentId);
            object.put("SessionId", vRoomRecId);
            object.put("Answers", _answers);
            object.put("source", "Android");
            object.put("AppName", "ParentApp");

            AnswerSubmitParser answerSubmitParser = new AnswerSubmitParser();

            // The request runs asynchronously and reports back through onComplete.
            Utility.execute(new ServerIntractorAsync(webRTCActivity.this, Utility.getResourcesString(webRTCActivity.this, R.string.please_wait), false, "/submitAnswer", object, APIConstants.REQUEST_TYPE.POST, webRTCActivity.this, answerSubmitParser));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the listed questions. QuestionerParser turns the reply into a QuestionerModel, and
     * onComplete then opens questionerDialog.
     */
    public void getVrQuestionsByIds(JSONArray QuestionIds) {
        JSONObject stream = new JSONObject();
        try {
            stream.put("StudentId", studentId);
            stream.put("QuestionIds", QuestionIds);
            stream.put("source", "Android");
            stream.put("AppName", "ParentApp");

            QuestionerParser parser = new QuestionerParser();

            Utility.execute(new ServerIntractorAsync(webRTCActivity.this, Utility.getResourcesString(webRTCActivity.this, R.string.please_wait), false, "/getVrQuestionsByIds", stream, APIConstants.REQUEST_TYPE.POST, webRTCActivity.this, parser));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 3 s on the UI thread before fetching the questions.
     */
    private void receiveAndShowQuestion(final JSONArray data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utility.showToastMessage(webRTCActivity.this, "The Question Is");
                        getVrQuestionsByIds(data);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Only a QuestionerModel result opens the question dialog. Null and any other model are
     * ignored.
     */
    @Override
    public void onComplete(Model model) {
        if (model != null) {
            if (model instanceof QuestionerModel) {
                QuestionerModel mModel = (QuestionerModel) model;
                questionerDialog(mModel);
            }
        }
    }

    /**
     * Runs on a worker thread: posts and waits for the reply, which is shown on the UI thread.
     * With "err" false, the hand resets after 60 s. With "err" true, a retry toast shows. A reply
     * without "err" shows nothing and leaves the hand raised.
     */
    private void raiseHandApi() {

        // The keys are kept in insertion order.
        LinkedHashMap<String, Object> stream = new LinkedHashMap<>();

        int StudentId = Integer.parseInt(studentId);

        stream.put("VRoomRecId", Integer.parseInt(vRoomRecId));
        stream.put("StudentId", StudentId);
        stream.put("ParticipantName", Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME"));
        stream.put("AliasName", Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME"));
        stream.put("Source", "ParentApp");
        stream.put("Platform", "Android");

        // A blocking call, which is why raiseHandApi runs on a worker thread.
        String responseArray = Utility.syncOkHttpClientRequestPost("/createRaiseHandRequest", stream, this);

        try {
            JSONObject responseObject = new JSONObject(responseArray);
            if (responseObject.has("err")) {
                if (responseObject.getBoolean("err")) {
                    //Some problem occured
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            informationMessageToast("Please Try Again !");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            informationMessageToast("REQUEST SENT");
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler h = new Handler();
                            // 60 s after a successful request, the hand returns to lowered, so it
                            // can be raised again.
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (btn_raise_hand != null) {
                                        btn_raise_hand.setBackgroundResource(R.mipmap.white_hand);
                                        isRaisedHand = false;
                                    }
                                }
                            }, 60000);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast. When the toast has its own view, that view is restyled with the accent
     * background, large bold black text and bottom-centred gravity.
     */
    public void informationMessageToast(String message) {
        Toast toast = Toast.makeText(webRTCActivity.this, message, Toast.LENGTH_SHORT);
        View toast_view = toast.getView();
        // A text toast has no view when the system draws it (from target 30 on, and on this host): shown plain.
        if (toast_view == null) {
            toast.show();
            return;
        }
        toast_view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView text = toast_view.findViewById(android.R.id.message);
        text.setTextSize(25);
        text.setPadding(10, 10, 10, 10);
        text.setTextColor(getResources().getColor(R.color.black));
        text.setTypeface(null, Typeface.BOLD);
        toast.show();
    }

    /**
     * Applies a speaking on or off command after 3 s. For the "VedaPatasala" org type, turning on
     * shows a green mic and unmutes at once. Any other org type shows the muted mic and keeps the
     * bridge muted until the student taps mute. Turning off hides both controls and mutes the
     * bridge.
     */
    private void receiveAndToggleAudioBridgeNotification(boolean isEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (OrgType.equals("VedaPatasala")) {
                                if (isEnabled) {
                                    iv_speaking_live.setVisibility(View.VISIBLE);
                                    iv_speaking_live.startAnimation(myAnim);
                                    btn_mute.setVisibility(View.VISIBLE);
                                    btn_mute.setBackgroundResource(R.mipmap.green_mic);
                                    if (mAudioBridgeWebSocketChannel != null) {
                                        // The bridge is unmuted right away for this org type.
                                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, false);
                                    }

                                } else {
                                    // The bounce has ended (and been cleared) by the time speaking is turned off.
                                    if (iv_speaking_live.getAnimation() != null) {
                                        iv_speaking_live.getAnimation().cancel();
                                    }
                                    iv_speaking_live.clearAnimation();
                                    myAnim.setAnimationListener(null);
                                    myAnim.cancel();
                                    btn_mute.setBackgroundResource(R.mipmap.mute_mic);
                                    iv_speaking_live.setVisibility(View.GONE);
                                    btn_mute.setVisibility(View.GONE);
                                    if (mAudioBridgeWebSocketChannel != null) {
                                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, true);
                                    }
                                }
                            } else {
                                if (isEnabled) {
                                    iv_speaking_live.setVisibility(View.VISIBLE);
                                    iv_speaking_live.startAnimation(myAnim);
                                    btn_mute.setVisibility(View.VISIBLE);
                                    btn_mute.setBackgroundResource(R.mipmap.mute_mic);
                                    if (mAudioBridgeWebSocketChannel != null) {
                                        // The bridge stays muted; the student unmutes with
                                        // btn_mute.
                                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, true);
                                    }

                                } else {
                                    // The bounce has ended (and been cleared) by the time speaking is turned off.
                                    if (iv_speaking_live.getAnimation() != null) {
                                        iv_speaking_live.getAnimation().cancel();
                                    }
                                    iv_speaking_live.clearAnimation();
                                    myAnim.setAnimationListener(null);
                                    myAnim.cancel();
                                    btn_mute.setBackgroundResource(R.mipmap.mute_mic);
                                    iv_speaking_live.setVisibility(View.GONE);
                                    btn_mute.setVisibility(View.GONE);

                                    if (mAudioBridgeWebSocketChannel != null) {
                                        mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * Opens the cover page 100 ms later. The isEnabled value is not read.
     */
    private void receiveAndNotifyScreenShareNotification(boolean isEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utility.showLog("SCREEN SHARE ", "Screen Share :D");
                            coverPageOpen("Please Wait...");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Sends the Yes/No answer without waiting for the reply, which is ignored. After 10 s the
     * chosen icon is reset and both buttons are enabled again.
     */
    private void submitYesNoAnswerAPI(String answer) {

        LinkedHashMap<String, Object> stream = new LinkedHashMap<>();

        int StudentId = Integer.parseInt(studentId);
        stream.put("VRoomRecId", Integer.parseInt(vRoomRecId));
        stream.put("StudentId", StudentId);
        stream.put("StudentName", Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME"));
        stream.put("Answer", answer);
        stream.put("Source", "ParentApp");
        stream.put("Platform", "Android");

        // The request waits for its reply, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.syncOkHttpClientRequestPost("/submitYesNoAnswer", stream, webRTCActivity.this);
            }
        }).start();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (answer.equals("Yes")) {
                            iv_yes.setBackgroundResource(R.mipmap.yes);
                        }
                        if (answer.equals("No")) {
                            iv_no.setBackgroundResource(R.mipmap.no);
                        }
                        iv_yes.setEnabled(true);
                        iv_no.setEnabled(true);
                    }
                }, 10000);
            }
        });
    }

    /**
     * Sends an OK event to the host and ignores the reply. For 10 s bToggleOk blocks a resend,
     * then the icon and flag reset.
     */
    private void submitEventOKAPI() {

        LinkedHashMap<String, Object> stream = new LinkedHashMap<>();

        int UserId = Integer.parseInt(studentId);
        stream.put("VRoomRecId", Integer.parseInt(vRoomRecId));

        stream.put("EventTo", "HOST");
        stream.put("EventType", "OKQUERY");
        stream.put("EventMessage", "OK Query");
        stream.put("UserId", UserId);
        stream.put("UserName", Utility.getSharedPrefStringData(webRTCActivity.this, "STUDENT_NAME"));
        stream.put("Source", "ParentApp");
        stream.put("Platform", "Android");

        // The request waits for its reply, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utility.syncOkHttpClientRequestPost("/sendEventsToOrganiser", stream, webRTCActivity.this);
            }
        }).start();

        bToggleOk = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_ok.setBackgroundResource(R.mipmap.ok);
                        bToggleOk = false;
                    }
                }, 10000);
            }
        });
    }

    /**
     * Handles teacher commands sent over the data channel, only when bDataChannelCommandsEnabled
     * is set; otherwise the message is dropped. Example: "x:AB:ON" turns speaking on, and
     * "x:SR:ON" opens the cover page.
     */
    @Override
    public void onReceivedData(final String data) {
        if (bDataChannelCommandsEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Interaction commands from the teacher; the second field is AB (audio bridge), SR (screen share) or QA (question)
                    // The limit of 3 splits into at most three fields, so the third field may
                    // itself contain colons. A message without any colon gives one field and is
                    // ignored.
                    String[] stream = data.split(":", 3);

                    if (stream.length > 1) {
                        if (stream[1] != null) {
                            if (stream[1].equals("AB")) {
                                if (stream.length > 2 && stream[2] != null) {
                                    if (stream[2].equals("ON")) {
                                        //turn on audio bridge
                                        receiveAndToggleAudioBridgeNotification(true);
                                    } else if (stream[2].equals("OFF")) {
                                        //turn off audio bridge
                                        receiveAndToggleAudioBridgeNotification(false);
                                    }
                                }
                            } else if (stream[1].equals("SR")) {
                                if (stream.length > 2 && stream[2] != null) {
                                    if (stream[2].equals("ON")) {
                                        receiveAndNotifyScreenShareNotification(true);
                                    }
                                }
                            } else if (stream[1].equals("QA")) {
                                if (stream.length > 2 && stream[2] != null) {
                                    try {
                                        //SPLIT THE STRING
                                        String[] parts = stream[2].split("##", 2);
                                        String VRoomId = parts[0].substring(parts[0].indexOf("$") + 1, parts[0].length());
                                        String QuestionId = parts[1].substring(parts[1].indexOf("$") + 1, parts[1].length() - 2);

                                        if (VRoomId != null && QuestionId != null) {
                                            if (VRoomId.equals(vRoomRecId)) {
                                                int qid = Integer.parseInt(QuestionId);
                                                final JSONArray data2 = new JSONArray();
                                                data2.put(qid);
                                                getVrQuestionsByIds(data2);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Nothing is done when a participant leaves.
     */
    @Override
    public void onLeaving(BigInteger handleId) {

    }

    /**
     * Stores the text-room handle that the chat send button and textRoomMessage requests use.
     */
    @Override
    public void onTextRoomJoined(BigInteger handleId) {
        mTextRoomHandleId = handleId;

    }

    /**
     * Signals the end of ICE candidates and sends a first message on the new text channel.
     */
    @Override
    public void onTextRoomLocalStart(BigInteger handleId) {
        mTextWebSocketChannel.trickleCandidateComplete(handleId);
        peerTextConnectionClient.sendMessage("Test Message", handleId);
    }

    /**
     * Applies the text room's offer; the client's answer comes back through
     * onTextRoomLocalDescription.
     */
    @Override
    public void onTextRoomRemoteJsep(BigInteger handleId, JSONObject jsep) {
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        SessionDescription sessionDescription = new SessionDescription(type, sdp);
        peerTextConnectionClient.setRemoteDescription(handleId, sessionDescription);
    }

    /**
     * Asks the text room to start the setup that yields the offer handled in onTextRoomRemoteJsep.
     */
    @Override
    public void onTextRoomTriggerSetup(BigInteger handleId) {
        Log.e(TAG, "=========onTextRoom Trigger Setup========");
        mTextWebSocketChannel.setupTextRoom(handleId);
    }

    /**
     * Creates the publisher connection and its offer. Only remote students attach a camera; others
     * publish with a null capturer. Any failure shows a retry toast instead of crashing.
     */
    private void offerVideoPeerConnection(BigInteger handleId) {
        try {

            if (remoteStudentEnabled) {
                videoCapturer = createVideoCapturer();
            } else {
                videoCapturer = null;
            }
            if (peerVideoConnectionClient != null) {
                peerVideoConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), localRender, videoCapturer, handleId);
                peerVideoConnectionClient.createOffer(handleId);
            }
        } catch (Exception e) {
            Utility.showToastMessage(webRTCActivity.this, "Sorry ! Unable to Connect.Please try again");
        }
    }

    /**
     * Creates the bridge peer connection and its offer; the offer is handled in
     * onAudioBridgeLocalDescription.
     */
    private void offerAudioBridgePeerConnection(BigInteger handleId) {
        try {
            peerAudioBridgeConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), handleId);
            peerAudioBridgeConnectionClient.createOffer(handleId);

        } catch (Exception e) {
            Utility.showToastMessage(webRTCActivity.this, "Sorry ! Unable to Connect.Please try again");
        }
    }

    public void createTextRoomPeerConnection(BigInteger handleId) {
        peerTextConnectionClient.createPeerConnection(handleId);
    }

    /**
     * The local description here is the answer to the text room's offer, and it is sent back on
     * the same handle.
     */
    @Override
    public void onTextRoomLocalDescription(SessionDescription localDescription, BigInteger handleId) {
        Log.e(TAG, localDescription.type.toString());
        mTextWebSocketChannel.sendAnswer(handleId, localDescription);
    }

    @Override
    public void onTextRoomRemoteDescription(SessionDescription sessionDescription, BigInteger handleId) {

    }

    @Override
    public void onTextRoomSignalChange() {
        Log.e(TAG, "SIGNAL CHANGE");
    }

    /**
     * A null candidate marks the end of gathering and is sent as trickle completion.
     */
    @Override
    public void onTextRoomIceCandidate(IceCandidate iceCandidate, BigInteger handleId) {
        Log.e(TAG, "=========onTextRoomIceCandidate========");
        if (iceCandidate != null) {
            mTextWebSocketChannel.trickleCandidate(handleId, iceCandidate);
        } else {
            mTextWebSocketChannel.trickleCandidateComplete(handleId);
        }
    }

    @Override
    public void onTextRoomIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.e(TAG, "=========onTextRoomIceCandidatesRemoved========");
    }

    @Override
    public void onTextRoomIceConnected() {
        Log.e(TAG, "=========onTextRoomIceConnected========");
    }

    @Override
    public void onTextRoomIceDisconnected() {
        Log.e(TAG, "=========onTextRoomIceDisconnected========");
    }

    @Override
    public void onTextRoomPeerConnectionClosed() {
        Log.e(TAG, "=========onTextRoomPeerConnectionClosed========");
    }

    @Override
    public void onTextRoomPeerConnectionError(String description) {
        Log.e(TAG, "=========onTextRoomPeerConnectionError========");

    }

    /**
     * Applies the teacher feed's offer and records the subscription handle. When audio must go
     * through the bridge, the main audio is silenced after 3 s and the bridge is started 3 s after
     * that, about 6 s in all.
     */
    @Override
    public void subscriberHandleRemoteJsep(BigInteger handleId, final JSONObject jsep) {
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        SessionDescription sessionDescription = new SessionDescription(type, sdp);
        peerConnectionClient.subscriberHandleRemoteJsep(handleId, sessionDescription);
        mVideoHandleId = handleId;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!bPrimaryAudioEnabled && bAudioBridgeEnabled) {
                            if (peerConnectionClient != null && mVideoHandleId != null) {
                                peerConnectionClient.stopAudioPlayout(mVideoHandleId);
                                peerConnectionClient.stopAudioRecording(mVideoHandleId);
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    public void run() {
                                        //Audio goes through the audio bridge instead
                                        initAudioBridgeConnection();
                                    }
                                }, 3000);
                            }
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * Applies the offer for a remote student's view on the subscriber client.
     */
    @Override
    public void subscriberHandleRemoteStudentViewJsep(BigInteger handleId1, JSONObject jsep) {
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        SessionDescription sessionDescription = new SessionDescription(type, sdp);
        peerConnectionClient.subscriberHandleRemoteStudentViewJsep(handleId1, sessionDescription);
    }

    /**
     * Starts the audio-bridge offer for the joined handle and marks the bridge as not yet joined.
     */
    @Override
    public void onPublisherJoined(BigInteger handleId) {
        bAudioBridgeJoined = false;

        offerAudioBridgePeerConnection(handleId);

    }

    /**
     * Applying the bridge's answer completes the bridge join, and the handle is kept for
     * endSession.
     */
    @Override
    public void onPublisherRemoteJsep(BigInteger handleId, final JSONObject jsep) {
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        SessionDescription sessionDescription = new SessionDescription(type, sdp);
        peerAudioBridgeConnectionClient.setRemoteDescription(handleId, sessionDescription);
        bAudioBridgeJoined = true;
        mAudioBridgeHandleId = handleId;
    }

    /**
     * Once the publisher handle is attached, the publishing offer is created.
     */
    @Override
    public void onVideoPublisherJoined(BigInteger handleId1) {
        offerVideoPeerConnection(handleId1);
    }

    /**
     * Applies the publisher answer. With primary-channel audio, the student then starts muted: the
     * mute button is shown and the publisher is configured with audio off.
     */
    @Override
    public void onVideoPublisherRemoteJsep(BigInteger handleId, final JSONObject jsep) {
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        SessionDescription sessionDescription = new SessionDescription(type, sdp);

        if (peerVideoConnectionClient != null) {
            peerVideoConnectionClient.setRemoteDescription(handleId, sessionDescription);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bPrimaryChannelWithRemoteAudioEnabled) {

                    btn_mute.setVisibility(View.VISIBLE);
                    btn_mute.setBackgroundResource(R.mipmap.mute_mic);

                    BigInteger publish_handle = new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"));
                    if (mWebSocketChannel != null) {
                        if (remoteStudentEnabled) {
                            mWebSocketChannel.configureToToggleVideoAudio(publish_handle, true, false);
                        } else {
                            mWebSocketChannel.configureToToggleVideoAudio(publish_handle, false, false);
                        }
                    }

                    selfMute = true;
                }
            }
        });
    }

    /**
     * The publish handle is stored before the offer is sent, so that onIceCandidate can match
     * candidates for this handle and mute commands can address it.
     */
    @Override
    public void onLocalDescription(SessionDescription localDescription, BigInteger handleId) {
        Log.e(TAG, localDescription.type.toString());
        //Next Step
        Utility.setSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE", String.valueOf(handleId));

        if (remoteStudentEnabled || bPrimaryChannelWithRemoteAudioEnabled) {
            mWebSocketChannel.publisherCreateOffer(handleId, localDescription, mSendVideo, mSendAudio, mSendBitRate);
        }
    }

    /**
     * The description received here is the local answer to the teacher's offer. The handle is
     * stored for ICE routing and feed switching, and the answer is sent back.
     */
    @Override
    public void onRemoteDescription(SessionDescription localDescription, BigInteger handleId) {
        Log.e(TAG, localDescription.type.toString());
        Utility.setSharedPrefStringData(webRTCActivity.this, "WEBRTC_SUBSCRIBE_HANDLE", String.valueOf(handleId));
        mWebSocketChannel.subscriberCreateAnswer(handleId, localDescription);
    }

    /**
     * Each candidate goes to the publisher or subscriber trickle, depending on which stored handle
     * it matches; true marks the publisher. A candidate for any other handle is not sent.
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate, BigInteger handleId) {
        Log.e(TAG, "=========onIceCandidate========");

        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE"))) {
            if (new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_PUBLISH_HANDLE")).equals(handleId)) {
                if (iceCandidate != null) {
                    mWebSocketChannel.trickleCandidate(handleId, iceCandidate, true);
                } else {
                    mWebSocketChannel.trickleCandidateComplete(handleId, true);
                }
            }
        }

        if (!Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SUBSCRIBE_HANDLE"))) {
            if (new BigInteger(Utility.getSharedPrefStringData(webRTCActivity.this, "WEBRTC_SUBSCRIBE_HANDLE")).equals(handleId)) {
                if (iceCandidate != null) {
                    mWebSocketChannel.trickleCandidate(handleId, iceCandidate, false);
                } else {
                    mWebSocketChannel.trickleCandidateComplete(handleId, false);
                }
            }
        }
    }

    /**
     * Joins the bridge with the local offer. The third argument of joinConfigure is the initial
     * mute state, and the icons follow the branch chosen by org type and bAudioLive. With an empty
     * ORG_TYPE neither branch runs and no join is sent.
     */
    @Override
    public void onAudioBridgeLocalDescription(SessionDescription localDescription, BigInteger handleId) {
        Log.e(TAG, localDescription.type.toString());
        audioBridgehandle_Id = handleId;
        audioBridgeSdp = localDescription;

        OrgType = Utility.getSharedPrefStringData(webRTCActivity.this, "ORG_TYPE");

        if (!OrgType.isEmpty()) {
            if (OrgType.equals("VedaPatasala")) {
                if (bAudioLive) {
                    // Live audio for this org type joins unmuted with a green mic and sends an
                    // unmute again 3 s later.
                    mAudioBridgeWebSocketChannel.joinConfigure(handleId, localDescription, false);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_speaking_live.setVisibility(View.VISIBLE);
                            iv_speaking_live.startAnimation(myAnim);
                            btn_mute.setVisibility(View.VISIBLE);
                            btn_mute.setBackgroundResource(R.mipmap.green_mic);

                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, false);
                                }
                            }, 3000);
                        }
                    });
                } else {
                    mAudioBridgeWebSocketChannel.joinConfigure(handleId, localDescription, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_mute.setBackgroundResource(R.mipmap.mute_mic);
                            btn_mute.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // For other org types, live audio joins unmuted but shows the muted icon and mutes
                // the bridge 3 s later, so the student must tap mute to speak.
                if (bAudioLive) {
                    mAudioBridgeWebSocketChannel.joinConfigure(handleId, localDescription, false);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_speaking_live.setVisibility(View.VISIBLE);
                            iv_speaking_live.startAnimation(myAnim);
                            btn_mute.setVisibility(View.VISIBLE);
                            btn_mute.setBackgroundResource(R.mipmap.mute_mic);

                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mAudioBridgeWebSocketChannel.joinConfigureToMuteUnmute(audioBridgehandle_Id, true);
                                }
                            }, 3000);
                        }
                    });
                } else {
                    // Without live audio the bridge is joined muted and the mute button stays
                    // hidden.
                    mAudioBridgeWebSocketChannel.joinConfigure(handleId, localDescription, true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_mute.setBackgroundResource(R.mipmap.mute_mic);
                            btn_mute.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAudioBridgeRemoteDescription(SessionDescription localDescription, BigInteger handleId) {
        Log.e(TAG, localDescription.type.toString());
    }

    /**
     * A null candidate marks the end of bridge ICE gathering.
     */
    @Override
    public void onAudioBridgeIceCandidate(IceCandidate iceCandidate, BigInteger handleId) {
        Log.e(TAG, "=========onAudioBridgeIceCandidate========");
        if (iceCandidate != null) {
            mAudioBridgeWebSocketChannel.trickleCandidate(handleId, iceCandidate);
        } else {
            mAudioBridgeWebSocketChannel.trickleCandidateComplete(handleId);
        }
    }

    /**
     * These connection-state callbacks only log; no reconnect is attempted.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.e(TAG, "=========onIceCandidatesRemoved========");
    }

    @Override
    public void onIceConnected() {
        Log.e(TAG, "=========onIceConnected========");
    }

    @Override
    public void onIceDisconnected() {
        Log.e(TAG, "=========onIceDisconnected========");
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.e(TAG, "=========onPeerConnectionClosed========");
    }

    @Override
    public void onAudioBridgeIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.e(TAG, "=========onIceCandidatesRemoved========");
    }

    @Override
    public void onAudioBridgeIceConnected() {
        Log.e(TAG, "=========onIceConnected========");
    }

    @Override
    public void onAudioBridgeIceDisconnected() {
        Log.e(TAG, "=========onIceDisconnected========");
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        Log.e(TAG, "=========onPeerConnectionStatsReady========");
    }

    @Override
    public void onPeerConnectionError(String description) {
        Log.e(TAG, "=========onPeerConnectionError========");
    }

    /**
     * Attaches the teacher's incoming video track to the full-screen renderer on the UI thread.
     */
    @Override
    public void onRemoteRender(final JanusConnection jc) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jc.videoTrack.addSink(remoteRender);
            }
        });
    }

    /**
     * Shows an error and the cover page, runs endSession after 1 s, then runs endSession again 5 s
     * later and removes the cover.
     */
    @Override
    public void onPeerConnectionSetupFailed() {
        Utility.showToastMessage(webRTCActivity.this, "SORRY ! UNABLE TO JOIN THE CLASS ROOM. PLEASE TRY AGAIN.");

        coverPageOpen("Sorry! Please Retry to Join Again. Exiting.. ");
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                endSession();
                Handler h1 = new Handler();
                h1.postDelayed(new Runnable() {
                    public void run() {
                        endSession();
                        coverPageclose();
                    }
                }, 5000);
            }
        }, 1000);

    }
}
