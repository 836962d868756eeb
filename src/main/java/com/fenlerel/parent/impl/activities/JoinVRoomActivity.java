/*
 * Lets a student's live virtual-room session be watched as an RTMP stream and joined by voice
 * chat. onCreate builds the ExoPlayer, fills the list of in-progress rooms from a cached
 * preference, and listens for local "pushNotification" broadcasts whose dash-separated messages
 * drive voice registration, session end, quiz questions and stream refresh. Voice chat uses the
 * platform SIP API: playVideo fetches the room's voice configuration on a worker thread,
 * initializeManager then registers a SIP profile from it, and a long press on the voice button
 * places or ends the call. Server requests go through ServerIntractorAsync and come back in
 * onComplete, which dispatches on the model type. Shared preferences carry state across
 * recreation: the student id, the minimized and saved-stream flags, and the original audio mode
 * and volume that onStop and onDestroy put back.
 */
package com.fenlerel.parent.impl.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.net.sip.SipAudioCall;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.net.sip.SipRegistrationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.QuestionerAdapter;
import com.fenlerel.parent.impl.adapters.VideoListAdapterForJoinVroom;
import com.fenlerel.parent.impl.asynctask.IAsyncCaller;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.AnswerSubmitModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.OtpModel;
import com.fenlerel.parent.impl.models.QuestionerModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.models.VoiceChatModel;
import com.fenlerel.parent.impl.parsers.AnswerSubmitParser;
import com.fenlerel.parent.impl.parsers.OtpParser;
import com.fenlerel.parent.impl.parsers.QuestionerParser;
import com.fenlerel.parent.impl.parsers.VirtualRoomsListParser;
import com.fenlerel.parent.impl.parsers.VoiceChatParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.IncomingCallReceiver;
import com.fenlerel.parent.impl.utils.Utility;
import com.fenlerel.parent.impl.utils.VRoomService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinVRoomActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, IAsyncCaller {
    private VirtualRoomsListModel VirtualRoomsLis;
    /**
     * Rooms shown in the list; videosList rebuilds it on each call, keeping only rooms whose
     * status code is "inprogress" (case-insensitive).
     */
    ArrayList<VirtualRoomsListModel> arrayListVideoAdapter;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private LinearLayout lly_dummy_surface;
    VideoListAdapterForJoinVroom adapter;
    private Intent intent;
    /**
     * Replaced in surfaceCreated and set to null in surfaceDestroyed; onStop and onDestroy release
     * it but keep the reference.
     */
    private SimpleExoPlayer player = null;
    private PlayerView playerView = null;
    private BandwidthMeter bandwidthMeter = null;
    private TrackSelection.Factory videoTrackSelectionFactory = null;
    private TrackSelector trackSelector = null;
    /**
     * Call placed by initiateCall; the long-press handler, the SESSIONENDED push and onDestroy end
     * or close it when it is non-null.
     */
    public SipAudioCall outGoingCall = null;
    /**
     * Local SIP profile built in initializeLocalProfile from vchatdata; closeLocalProfile closes
     * it through manager but leaves this field set.
     */
    public SipProfile me = null;
    /**
     * Host SIP address read from the raw configuration JSON in getVoiceChatConfigurationApi;
     * initiateCall dials vchatdata.getHostsip() instead.
     */
    public String sipAddress = null;
    /**
     * Created lazily by initializeManager and then reused; while it is null, closeLocalProfile and
     * initializeLocalProfile return early.
     */
    public SipManager manager = null;


    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult, which
     * walks the permission chain one step per grant.
     */
    private int SIP_PERMISSION = 367;
    private int AUDIO_PERMISSION = 368;
    private int MODIFYAUDIO_PERMISSION = 369;
    private int PROCESSOUTGOINGCALLS_PERMISSION = 370;
    private int READPHONESTATE_PERMISSION = 371;


    private ImageView iv_fullscreen;
    private int mVideoWidth;
    private int mVideoHeight;
    private StudentModel mStudentModel;
    private ImageView iv_voice_chat;
    private LinearLayout lly_v_list;
    /**
     * Set true in onRegistrationDone; the preference "VOICE_REGISTRATION" (reset to "PR" in
     * onCreate) records the same fact and is what playVideo checks.
     */
    private boolean isRegistrationDone = false;
    /**
     * True from onCallEstablished until the call ends, fails or is hung up; decides whether a long
     * press on the voice button starts or ends a call.
     */
    private boolean enableVoiceChat = false;
    private RecyclerView recyclerView;
    private TextView tv_information;
    private int originalVoiceMode;
    private int originalStreamVolume;
    private boolean sipUnsupported = false;
    /**
     * Set when either broadcast receiver is registered; onDestroy unregisters them only when it is
     * true.
     */
    private boolean isRegistered=false;
    private String hostStreamUrl;
    private TextView tv_live_running;
    private BroadcastReceiver mPushBroadcastReceiver = null;
    private BroadcastReceiver retryBroadcastReceiver = null;
    private String handlerRegOnBackPressed = "";
    /**
     * Guards the one-time audio setup in onCallEstablished; cleared again in onCallEnded.
     */
    private Boolean bCallEstablished = false;
    /**
     * Room id taken from the latest push message (its fourth dash-separated part); null until a
     * push arrives.
     */
    private String pushVroomId;
    /**
     * Tracks whether the full-screen toggle has hidden the room list.
     */
    private Boolean isHideList = false;
    /**
     * The stream, room and publish time last passed to playVideo, kept so surfaceChanged and
     * onSaveInstanceState can resume the same stream.
     */
    private String hostStreamUrl_min;
    private VirtualRoomsListModel virtualRoomsListItem_min;
    private String publishedTime_min;
    private Dialog questionDialog = null;
    /**
     * Seconds shown in the question dialog; reset to 30 whenever a dialog opens and when its timer
     * finishes.
     */
    private int counter = 30;
    private CountDownTimer countDownTimer = null;
    private RecyclerView recyclerView_questions;
    private QuestionerAdapter questionerAdapter;
    private ArrayList<QuestionerModel> questionsList;
    /**
     * Number of setRetryBroadcastReceiver calls since the last reset; onRegistrationFailed
     * compares it with Constants.VOICE_CHAT_RETRY_COUNT.
     */
    private int retryCount = 0;
    /**
     * Room id from the latest voice chat configuration. It stays empty until one arrives, so no
     * push message matches before then. Push messages are compared with it, and submitAnswerApi
     * sends it as SessionId.
     */
    private String vRoomRecId = "";

    /**
     * The order of the steps matters: studentId is resolved before any request uses it, and the
     * push receiver is registered here while vRoomRecId is still empty, so that receiver ignores
     * every message until a voice configuration has arrived.
     */
    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_joinvoom);
        Utility.showLog("onCreate ", "ONCREATE ][[[[[[[[[[[[[ ");
        // Clears the back flag so that registration failures on this screen may set up retries;
        // onBackPressed sets it to "YES".
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "BACK", "");
        surfaceView = findViewById(R.id.surfaceView);
        lly_dummy_surface = findViewById(R.id.lly_dummy_surface);
        tv_information = findViewById(R.id.tv_information);
        tv_live_running = findViewById(R.id.tv_live_running);
        iv_refresh = findViewById(R.id.iv_refresh);
        progress = new ProgressDialog(this);
        // Placeholder configuration until getVoiceChatConfigurationApi replaces it; the push
        // receiver reads isWebRTCEnabled from it before any configuration has arrived.
        vchatdata = new VoiceChatModel();

        intent = getIntent();
        // The student id comes from the "STUDENTID_LIVE" preference when that is non-empty, and
        // otherwise from the "LIVE_STUDENT" extra, which is then saved to the preference.
        // onDestroy clears the preference, so a recreated screen keeps its id while a fresh launch
        // takes the id from its intent.
        if (Utility.getSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE") != null) {
            studentId = Utility.getSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE");
        } else {
            studentId = "";
        }
        Utility.showLog("Student id join vroom", "788888888888888 " + studentId);
        if (studentId.length() > 0) {
            studentId = Utility.getSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE");
            Utility.showLog("Student id join vroom", " if 788888888888888 " + studentId);
        } else {
            studentId = intent.getStringExtra("LIVE_STUDENT");
            Utility.showLog("Student id join vroom", " else 788888888888888 " + studentId);
            Utility.setSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE", studentId);
        }


        // 1. Create a default TrackSelector
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView = findViewById(R.id.listenvideo);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL); // THis is for screen stretch as like Full screen MP4 Video
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        // The player draws into the PlayerView's own surface, not into surfaceView, whose holder
        // only reports surface lifecycle events to this activity.
        player.clearVideoSurface();
        player.setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
        player.seekTo(player.getCurrentPosition() + 1);
        playerView.setPlayer(player);
        playerView.setUseController(false);

        Button b = findViewById(R.id.b_join);
        b.setOnClickListener(this);
        etUrl = findViewById(R.id.et_listenstream);
        // The holder callbacks surfaceCreated, surfaceChanged and surfaceDestroyed rebuild, resume
        // and release the player.
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Refresh asks the server for the room list; the reply arrives in onComplete, which
        // rebuilds the list.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showLog("Refresh List ", "FRESH FRESH FRESH ===========");
                getListOfVirtualRoomsForJoins();
            }
        });

        // sipUnsupported is true when the device has no SIP API.
        if (!SipManager.isApiSupported(this)) {
            sipUnsupported = true;
            Toast.makeText(JoinVRoomActivity.this, "VOICE NOT SUPPORTED", Toast.LENGTH_LONG).show();

        }
        SipManager.isSipWifiOnly(this);
        SipManager.isVoipSupported(this);
        // "PR" marks that no SIP registration has succeeded since this screen opened.
        // onRegistrationDone sets "Done", and playVideo reuses the current registration for the
        // same room only when the value is not "PR".
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "VOICE_REGISTRATION", "PR");
        isRegistrationDone = false;

        //get voice chat credential initializeManager  while getting notification
        mPushBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push message is received
                    try {
                        if (!vchatdata.isWebRTCEnabled()) {
                            String newMessage = intent.getExtras().getString("message");
                            Utility.showLog("mPushBroadcastReceiver", "mPushBroadcastReceiver vRoomRecId " + vRoomRecId);
                            String[] parts = newMessage.split("-");

                            // pushVroomId is kept so that setRetryBroadcastReceiver can compare it
                            // with vRoomRecId on later retries.
                            pushVroomId = parts[3];
                            Utility.showLog("mPushBroadcastReceiver", "mPushBroadcastReceiver vRoomRecId " + vRoomRecId + ":" + parts[3]);
                            // INITIATEVOICE for this room registers the SIP profile. The room id
                            // was copied from the configuration, so vchatdata already holds that
                            // room's credentials.
                            if (parts[3].equals(vRoomRecId) && parts[0].equals("INITIATEVOICE")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showToastMessage(JoinVRoomActivity.this, "Registration Voice Chat push delivered  !");
                                    }
                                });

                                Thread t1 = new Thread(new Runnable() {

                                    public void run() {
                                        Utility.showLog("mPushBroadcastReceiver", "initializeManager");
                                        // sipUnsupported is true when SipManager.isApiSupported
                                        // returned false, so the SIP manager is started only on
                                        // devices that support it. It runs on a new thread because
                                        // initializeManager opens the SIP profile.
                                        if (!sipUnsupported) {
                                            initializeManager();
                                        }
                                    }
                                });
                                t1.start();
                            }
                            // SESSIONENDED waits parts[2] seconds before tearing down: with
                            // parts[2] = "15" the cleanup runs 15 × 1000 = 15000 ms later. It then
                            // refreshes the room list, shows the overlay, hides the voice button
                            // and ends any call.
                            if (parts[0].equals("SESSIONENDED") && parts[3].equals(vRoomRecId)) {
                                int delaytimer = Integer.parseInt(parts[2]);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.showToastMessage(JoinVRoomActivity.this, "Session will be end in " + delaytimer + " seconds  !");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utility.showToastMessage(JoinVRoomActivity.this, "Session Ended !");
                                                getListOfVirtualRoomsForJoins();
                                                lly_dummy_surface.setVisibility(View.VISIBLE);
                                                tv_information.setText("Session Ended !");
                                                iv_voice_chat = findViewById(R.id.iv_voice_chat);
                                                iv_voice_chat.setVisibility(View.GONE);
                                                if (outGoingCall != null) {
                                                    try {
                                                        Utility.showLog("closing session ", "call closing --------------");
                                                        outGoingCall.endCall();
                                                    } catch (SipException e) {
                                                        Utility.showLog("closing session ", "SipException call closing --------------" + e);
                                                    }
                                                    outGoingCall.close();
                                                }
                                                enableVoiceChat = false;
                                            }
                                        }, delaytimer * 1000);
                                    }
                                });
                            }
                            // QUESTION loads the question whose id is parts[4] three seconds
                            // later; the reply reaches onComplete, which opens questionerDialog.
                            if (parts[0].equals("QUESTION") && parts[3].equals(vRoomRecId)) {
                                Utility.showToastMessage(JoinVRoomActivity.this, "Question will display soon");
                                String qid = parts[4];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getVrQuestionsByIds(qid);
                                            }
                                        }, 3000);
                                    }
                                });
                            }
                            // SESSIONREFRESH restarts the last stream chosen in playVideo after 10
                            // seconds, using hostStreamUrl_min; replayVideo leaves the overlay and
                            // the voice setup as they are.
                            if (parts[0].equals("SESSIONREFRESH") && parts[3].equals(vRoomRecId)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utility.showToastMessage(JoinVRoomActivity.this, "Refresh Initiated !");
                                                replayVideo(hostStreamUrl_min, studentId);
                                            }
                                        }, 10000);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        if (null != mPushBroadcastReceiver) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mPushBroadcastReceiver,
                    new IntentFilter("pushNotification"));
            isRegistered=true;
        }
        lly_v_list = findViewById(R.id.lly_v_list);
        iv_fullscreen = findViewById(R.id.iv_fullscreen);
        // Each tap flips isHideList, shows or hides the room list, and swaps the icon between the
        // two drawables.
        iv_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHideList) {
                    lly_v_list.setVisibility(View.VISIBLE);
                    iv_fullscreen.setBackgroundResource(R.drawable.expand);
                    isHideList = false;
                } else {
                    lly_v_list.setVisibility(View.GONE);
                    iv_fullscreen.setBackgroundResource(R.drawable.fullscreen);
                    isHideList = true;
                }
            }
        });
        // Only USE_SIP is requested here; RECORD_AUDIO and the later permissions are requested one
        // at a time from onRequestPermissionsResult.
        accessPermissions();
        // Fills the list from the cached room list before any refresh request is made.
        videosList();
        // The live-class notification (it opens this screen) is shown while the screen is open.
        startService(new Intent(this, VRoomService.class).setAction("STARTSESSION"));
    }

    /**
     * Called after each failed registration unless the user has pressed back. The first call
     * registers a second "pushNotification" receiver that re-registers on any push for the current
     * room. Later calls find that receiver already set and re-register at once if the last push
     * was for this room. The field is not cleared in this class, so even after onRegistrationDone
     * unregisters the receiver, later calls take the immediate branch.
     */
    private void setRetryBroadcastReceiver() {
        retryCount++;
        Utility.showLog("setRetryBroadcastReceiver", "setRetryBroadcastReceiver");
        if (null != retryBroadcastReceiver) {
            // pushVroomId is set only by the main push receiver: null until a push has arrived.
            if (pushVroomId != null && pushVroomId.equals(vRoomRecId)) {
                Thread t1 = new Thread(new Runnable() {

                    public void run() {
                        Utility.showLog("setRetryBroadcastReceiver if ", "initializeManager");
                        initializeManager();
                    }
                });
                t1.start();
            }

        } else {
            retryBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("pushNotification")) {
                        // new push message is received
                        try {
                            // Unlike the main receiver, this path checks neither
                            // vchatdata.isWebRTCEnabled() nor sipUnsupported before
                            // re-registering. A malformed message throws into the empty catch.
                            String newMessage = intent.getExtras().getString("message");
                            Utility.showLog("mPushBroadcastReceiver", "mPushBroadcastReceiver");
                            String[] parts = newMessage.split("-");
                            // Like the main receiver, this receiver compares parts[3] with
                            // vRoomRecId, but it ignores the command in parts[0].
                            if (parts[3].equals(vRoomRecId)) {
                                Thread t1 = new Thread(new Runnable() {
                                    public void run() {
                                        Utility.showLog("mPushBroadcastReceiver", "initializeManager");
                                        initializeManager();
                                    }
                                });
                                t1.start();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            if (null != retryBroadcastReceiver) {
                LocalBroadcastManager.getInstance(this).registerReceiver(retryBroadcastReceiver,
                        new IntentFilter("pushNotification"));
                isRegistered=true;
            }
        }


    }


    /**
     * Binds the long press on the voice button: it places a call when none is active, and
     * otherwise ends and closes the current one. It may run more than once from the permission
     * chain, and each run replaces the listener. onRegistrationDone is what makes the button
     * visible.
     */
    private void InitUI() {


        Utility.showLog("INTIT UI", "ININININIINNI --============= ");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_voice_chat = findViewById(R.id.iv_voice_chat);
        iv_voice_chat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!enableVoiceChat) {
                    initiateCall();
                    Utility.showLog("iv_voice_chat ", "iv_voice_chat initiateCall --------------");
                } else {
                    //    To get out from voice chat
                    if (outGoingCall != null) {
                        try {
                            Utility.showLog("closing ", "call closing --------------");
                            outGoingCall.endCall();
                        } catch (SipException e) {
                            Utility.showLog("SipException ", "SipException call closing --------------" + e);
                        }
                        outGoingCall.close();
                    }
                    // Cleared here without waiting for onCallEnded, so the next long press places
                    // a new call.
                    enableVoiceChat = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_voice_chat.setBackgroundResource(R.drawable.btn_speak_normal);
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Volume keys are consumed on release as well, so no default handling runs for them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Volume keys drive the voice-call stream, which onCallEstablished sets up for the SIP call,
     * and the system volume panel is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    ? AudioManager.ADJUST_LOWER
                    : AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates a new audio session id and tries each of the three platform effects on it, logging
     * whether create returned an instance; create returns null where the device lacks that effect.
     * Nothing is tried when the session id is AudioManager.ERROR.
     */
    public void audioManager() {
        int id = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
        if (id != AudioManager.ERROR) {
            NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(id);
            if (noiseSuppressor == null) {
                Log.d("JoinVroom", "NoiseSuppressor Failed");
            } else {
                Log.d("JoinVroom", "NoiseSuppressor ON");
            }

            AutomaticGainControl automaticGainControl = AutomaticGainControl.create(id);
            if (automaticGainControl == null) {
                Log.d("JoinVroom", "AutomaticGainControl Failed");
            } else {
                Log.d("JoinVroom", "AutomaticGainControl ON");
            }

            AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(id);
            if (acousticEchoCanceler == null) {
                Log.d("JoinVroom", "AcousticEchoCanceler Failed");
            } else {
                Log.d("JoinVroom", "AcousticEchoCanceler ON");
            }
        }
    }

    /**
     * Dials the host's SIP address from vchatdata using the registered local profile, with a
     * 30-second timeout (makeAudioCall takes seconds). Listener callbacks arrive off the UI
     * thread, so button images change through runOnUiThread. Any exception while placing the call,
     * including a manager or profile that does not exist yet, lands in the outer catch, which
     * closes the profile and any earlier call object.
     */
    public void initiateCall() {
        try {
            SipAudioCall.Listener listener = new SipAudioCall.Listener() {
                @Override
                public void onCallEstablished(SipAudioCall call) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_voice_chat.setBackgroundResource(R.drawable.btn_speak_pressed);
                        }
                    });
                    Utility.showLog("onCallEstablished", "onCallEstablished #############");
                    // Audio plays through the speaker. toggleMute flips the mute state, so it is
                    // called only when the call is muted.
                    call.startAudio();
                    call.setSpeakerMode(true);
                    if (call.isMuted()) {
                        call.toggleMute();
                    }
                    // Audio routing changes once per established call; bCallEstablished stops a
                    // repeated callback from saving the already-changed mode as the original.
                    if (!bCallEstablished) {
                        enableVoiceChat = true;
                        AudioManager audiomanger = (AudioManager) getSystemService
                                (Context.AUDIO_SERVICE);

                        // When an original mode and volume were saved earlier, they are left as
                        // they are and only communication mode and the maximum voice volume are
                        // set.
                        if (!Utility.isValueNullOrEmpty((Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE))) && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME))) {
                            audiomanger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audiomanger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audiomanger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_SHOW_UI);
                        }
                        // When nothing is saved yet, the current mode and voice volume go to
                        // preferences before being changed, so onCallEnded, onStop and onDestroy
                        // can restore them. For example, volume 4 of a maximum of 7 is saved as
                        // "4", raised to 7, and later set back to 4. Nothing in this class clears
                        // these preferences, so the first values saved are the ones restored.
                        if (Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE)) && Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME))) {
                            originalVoiceMode = audiomanger.getMode();
                            Utility.setSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE, String.valueOf(originalVoiceMode));
                            originalStreamVolume = audiomanger.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                            Utility.setSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME, String.valueOf(originalStreamVolume));
                            audiomanger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audiomanger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audiomanger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_SHOW_UI);
                        }
                        bCallEstablished = true;
                    }
                }

                @Override
                public void onCallEnded(SipAudioCall call) {
                    // The saved audio mode and volume are restored inside the try, so a
                    // SipException from endCall skips the restore.
                    if (call != null) {
                        bCallEstablished = false;
                        try {
                            Utility.showLog("onError ", "call closing --------------");
                            call.endCall();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_voice_chat.setBackgroundResource(R.drawable.btn_speak_normal);
                                }
                            });

                            enableVoiceChat = false;
                            AudioManager audiomanger = (AudioManager) getSystemService
                                    (Context.AUDIO_SERVICE);
                            if (!Utility.isValueNullOrEmpty((Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE))) && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME))) {
                                audiomanger.setMode(Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE)));
                                // Flag 0 restores the volume without showing the volume panel.
                                audiomanger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME)), 0);

                            }
                        } catch (SipException e1) {
                            Utility.showLog("onError ", "SipException call closing --------------" + e1);
                        }
                        call.close();
                    }
                    Utility.showLog("onCallEnded", "onCallEnded #############");

                }

                @Override
                public void onCallBusy(SipAudioCall call) {
                    Utility.showLog("onCallBusy", "onCallBusy #############");
                }

                @Override
                public void onCallHeld(SipAudioCall call) {
                    Utility.showLog("onCallHeld", "onCallHeld #############");
                }

                @Override
                public void onError(SipAudioCall call, int errorCode, String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_voice_chat.setBackgroundResource(R.drawable.btn_speak_normal);
                        }
                    });
                    enableVoiceChat = false;
                    Utility.showLog("onError", "errorCode ############# :" + errorCode);
                    Utility.showLog("onError", "errorMessage ############# :" + errorMessage);
                    if (call != null) {
                        try {
                            Utility.showLog("onError ", "call closing --------------");
                            call.endCall();
                        } catch (SipException e1) {
                            Utility.showLog("onError ", "SipException call closing --------------" + e1);
                        }
                        call.close();
                    }
                }

            };
            outGoingCall = manager.makeAudioCall(me.getUriString(), vchatdata.getHostsip(), listener, 30);
        } catch (Exception e) {

            if (me != null) {
                try {
                    manager.close(me.getUriString());

                } catch (Exception ee) {
                    ee.printStackTrace();
                    Utility.showLog("onError", "errorMessage ############# :" + ee);
                }
            }
            if (outGoingCall != null) {
                outGoingCall.close();
            }
        }
    }


    /**
     * InitUI runs at once only when USE_SIP, RECORD_AUDIO and MODIFY_AUDIO_SETTINGS are all
     * granted. When USE_SIP is missing, it is requested, or only a toast is shown if the system
     * says a rationale is due; the grant callback continues the chain.
     */
    public void accessPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.USE_SIP)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED &&

                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)
                        == PackageManager.PERMISSION_GRANTED

        ) {
            // INIT UI
            Utility.showLog("PERMISSION", "All PERMISSION ,.............,.: ");
            InitUI();
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.USE_SIP)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(JoinVRoomActivity.this, Manifest.permission.USE_SIP)) {
                Toast.makeText(this, "Please Allow Access For Voice Call", Toast.LENGTH_LONG).show();
            }
            // No explanation needed; request the permission
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.USE_SIP},
                        SIP_PERMISSION);
        }
    }


    /**
     * Asynchronous form of getVoiceChatConfigurationApi: the same body is sent through
     * ServerIntractorAsync with a progress message, and the reply is parsed by VoiceChatParser.
     * Both ids are sent as integers, so a non-numeric room or student id throws
     * NumberFormatException, which the JSONException catch does not handle.
     */
    public void getVoiceChatConfiguration(VirtualRoomsListModel virtualRoomsListItem) {
        JSONObject jsonobject = new JSONObject();
        try {
            int vRoomRecId = Integer.parseInt(virtualRoomsListItem.getId());
            jsonobject.put("StudentId", Integer.parseInt(studentId));
            jsonobject.put("VRoomRecId", vRoomRecId);
            jsonobject.put("source", "Android");
            jsonobject.put("AppName", "ParentApp");
            // Push notification: SendPush flag and the Firebase token as DeviceId
            jsonobject.put("SendPush", "YES");
            jsonobject.put("DeviceId", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));
            VoiceChatParser parser = new VoiceChatParser();
            Utility.execute(new ServerIntractorAsync(JoinVRoomActivity.this, Utility.getResourcesString(this, R.string.please_wait), false,
                    "/getVoiceChatConfiguration", jsonobject, APIConstants.REQUEST_TYPE.POST, this, parser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw response of the last synchronous configuration request.
     */
    String voiceChatData;
    VirtualRoomsListModel virtualRoomsListModel;
    String studentId;
    private ImageView iv_refresh;
    private FloatingActionButton fab_refresh_list;
    private String publishedTime;
    private String called;
    private EditText etUrl;
    /**
     * Spinner shown while the room list loads; onComplete, playVideo and the player listeners
     * dismiss it.
     */
    ProgressDialog progress;
    /**
     * Created and registered once in initializeLocalProfile, and unregistered in onDestroy.
     */
    public IncomingCallReceiver callReceiver;

    /**
     * Both ids are parsed as ints. An empty or non-numeric studentId or room id throws
     * NumberFormatException, which is not caught here. It runs on a worker thread and holds the
     * screen's lock, so an initializeManager started meanwhile waits for the configuration.
     */
    private synchronized void getVoiceChatConfigurationApi(VirtualRoomsListModel virtualRoomsListItem) {

        int vRoomRecId = Integer.parseInt(virtualRoomsListItem.getId());
        int stdId = Integer.parseInt(studentId);

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("StudentId", stdId);
        params.put("VRoomRecId", vRoomRecId);
        params.put("source", "Android");
        params.put("AppName", "ParentApp");
        // Push notification: SendPush flag and the Firebase token as DeviceId
        params.put("SendPush", "YES");
        params.put("DeviceId", Utility.getSharedPrefStringData(this, "FIREBASE_TOKEN"));

        // The response string is used twice: it is parsed into vchatdata for the SIP credentials
        // and the room id, and read below as raw JSON for sipAddress.
        voiceChatData = Utility.syncOkHttpClientRequestPost("/getVoiceChatConfiguration", params, this);

        vchatdata = (VoiceChatModel) new VoiceChatParser().parse(voiceChatData, this);

        // The host address is also stored under "SIP", and the room id is copied into vRoomRecId,
        // which push messages are matched against from then on.
        if (vchatdata.getHostsip() != null) {
            Utility.setSharedPrefStringData(JoinVRoomActivity.this, "SIP", vchatdata.getHostsip());
        }
        if (vchatdata.getVRoomRecId() != null) {
            this.vRoomRecId = vchatdata.getVRoomRecId();
        }
        Utility.showLog("------ ", "============== asdfsffdsg : ");
        try {
            // Expects an object "HostVoiceChat" that holds "hostsip". If either is missing, the
            // JSONException is printed and sipAddress keeps its old value.
            JSONObject jobj = new JSONObject(voiceChatData);
            JSONObject hostVoicecObj = jobj.getJSONObject("HostVoiceChat");
            sipAddress = hostVoicecObj.getString("hostsip");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The join button registers SIP with whatever configuration vchatdata holds at that moment, on
     * a new thread as the push path does.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_join:
                Thread t1 = new Thread(new Runnable() {

                    public void run() {
                        initializeManager();
                    }
                });
                t1.start();
                break;
        }
    }


    /**
     * Starts the RTMP stream for a room. Unless the current SIP registration already belongs to
     * that room, it also closes the old profile and fetches the room's voice configuration on a
     * worker thread. The arguments are kept in the _min fields for resuming. A publish time of
     * "NO" leaves the overlay shown with a "Session Not Yet Started" toast.
     */
    public void playVideo(String url, final VirtualRoomsListModel virtualRoomsListItem, final String publishedTime) {
        // Clears the minimized flag so that surfaceChanged does not replay this stream a second
        // time.
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "MINIMIZED", "");

        hostStreamUrl_min = url;
        virtualRoomsListItem_min = virtualRoomsListItem;
        publishedTime_min = publishedTime;

        if (publishedTime != "NO") {
            progress.dismiss();
            Utility.showLog("#####33333", "$$$$$$$$$$$4 : " + vRoomRecId + virtualRoomsListItem.getId() + " : " + isRegistrationDone);
            String authToken = Utility.getSharedPrefStringData(getApplicationContext(), "VOICE_REGISTRATION");

            // Same room and a registration done since onCreate: the existing profile and
            // configuration are reused, and nothing is fetched.
            if (virtualRoomsListItem.getId().equals(vRoomRecId) && !authToken.equals("PR")) {

            } else {
                if (!sipUnsupported && me != null) {
                    closeLocalProfile();
                    Utility.showLog("ONDestroy", "initializeLocalProfile -++++==");
                }
                // This is a synchronous HTTP call, so it runs on a worker thread and the video
                // starts meanwhile. It updates vRoomRecId and vchatdata when the configuration
                // arrives.
                Thread t1 = new Thread(new Runnable() {

                    public void run() {
                        getVoiceChatConfigurationApi(virtualRoomsListItem);
                    }
                });
                t1.start();
            }
            lly_dummy_surface.setVisibility(View.GONE);
            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            // The student id is appended as a query parameter: for url "U" and studentId "12" the
            // source is "U?StudentId=12".
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory)
                    .createMediaSource(Uri.parse(url + "?StudentId=" + studentId));
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            // A listener is added on every call; it logs events and dismisses the progress dialog
            // on any state change.
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                    Utility.showLog("onRepeatModeChanged", "onTimelineChanged");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Utility.showLog("onTracksChanged", "onTimelineChanged");

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Utility.showLog("onRepeatModeChanged ", "onLoadingChanged");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Utility.showLog("onPlayerStateChanged ", "onPlayerStateChanged");
                    progress.dismiss();
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Utility.showLog(" onRepeatModeChanged ", "onRepeatModeChanged");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Utility.showLog(" onShuffleModeEnabledChanged ", "onShuffleModeEnabledChanged");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    switch (error.type) {
                        case ExoPlaybackException.TYPE_SOURCE:
                            Utility.showLog("onPlayerError", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                            break;

                        case ExoPlaybackException.TYPE_RENDERER:
                            Utility.showLog("onPlayerError", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                            break;

                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            Utility.showLog("onPlayerError", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                            break;
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Utility.showLog(" onPositionDiscontinuity ", "onPositionDiscontinuity");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Utility.showLog(" onPlaybackParametersChanged ", "onPlaybackParametersChanged");
                }

                @Override
                public void onSeekProcessed() {
                    Utility.showLog(" onSeekProcessed ", "onSeekProcessed");
                }


            });
        } else {
            progress.dismiss();
            lly_dummy_surface.setVisibility(View.VISIBLE);
            tv_information.setText(R.string.Video_play_suggestion);

            Utility.showToastMessage(JoinVRoomActivity.this, "Session Not Yet Started !");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tears down in this order: clears the saved student id, releases the player, closes the call,
     * unregisters the SIP and push receivers, restores the saved audio mode and volume, closes the
     * SIP profile and stops VRoomService. Clearing "STUDENTID_LIVE" makes the next launch take the
     * id from its intent again.
     */
    @Override
    protected void onDestroy() {
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE", "");
        if (player != null) {                                       //This is for Release everything regarding Video Playing Data
            player.stop();
            player.clearVideoSurface();
            player.release();
        }

        if (videoTrackSelectionFactory != null)
            playerView = null;                                  //This is for Assign null all Entity regarding Video Playing Data
        if (videoTrackSelectionFactory != null)
            trackSelector = null;
        if (videoTrackSelectionFactory != null)
            bandwidthMeter = null;
        if (videoTrackSelectionFactory != null)
            videoTrackSelectionFactory = null;
        // Closing calling instance
        if (outGoingCall != null) {
            outGoingCall.close();
        }
        Utility.showLog("ONDestroy", "ondestroy only -++++==");
        // Unregistering incoming receivers
        if (callReceiver != null) {
            // Needed because the receiver was registered at run time against this activity's
            // context.
            unregisterReceiver(callReceiver);
        }
        if (null != mPushBroadcastReceiver && isRegistered) {
            Utility.showLog("ONDestroy", " mPushBroadcastReceiver c");
            LocalBroadcastManager.getInstance(JoinVRoomActivity.this).unregisterReceiver(mPushBroadcastReceiver);
        }
        if (null != retryBroadcastReceiver&&isRegistered) {
            Utility.showLog("ONDestroy", " retryBroadcastReceiver -++++==");
            LocalBroadcastManager.getInstance(JoinVRoomActivity.this).unregisterReceiver(retryBroadcastReceiver);
        }
        AudioManager audiomanger = (AudioManager) getSystemService
                (Context.AUDIO_SERVICE);

        if (!Utility.isValueNullOrEmpty((Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE))) && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME))) {
            audiomanger.setMode(Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE)));
            audiomanger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME)), 0);

        }
        closeLocalProfile();
        stopService(new Intent(this, VRoomService.class));

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the player and restores the saved audio mode and volume whenever the screen stops;
     * surfaceCreated builds a new player when the surface comes back.
     */
    @Override
    protected void onStop() {
        if (player != null) {                                       //This is for Release everything regarding Video Playing Data
            player.stop();
            player.clearVideoSurface();
            player.release();
        }
        if (videoTrackSelectionFactory != null)
            playerView = null;                                  //This is for Assign null all Entity regarding Video Playing Data
        if (videoTrackSelectionFactory != null)
            trackSelector = null;
        if (videoTrackSelectionFactory != null)
            bandwidthMeter = null;
        if (videoTrackSelectionFactory != null)
            videoTrackSelectionFactory = null;

        super.onStop();
        AudioManager audiomanger = (AudioManager) getSystemService
                (Context.AUDIO_SERVICE);

        if (!Utility.isValueNullOrEmpty((Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE))) && !Utility.isValueNullOrEmpty(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME))) {
            audiomanger.setMode(Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICEMODE)));
            audiomanger.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Integer.parseInt(Utility.getSharedPrefStringData(JoinVRoomActivity.this, Constants.ORIGINALVOICESTREAMVOLUME)), 0);

        }
    }

    /**
     * Rebuilds the player with a new bandwidth meter and track selector, attaches it to the
     * PlayerView and rebinds the join button. It prepares no media, so playback resumes only
     * through playVideo or replayVideo, called from surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The player that onCreate built is released before this one replaces it.
        if (player != null) {
            player.release();
        }
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        playerView = findViewById(R.id.listenvideo);
        playerView.setPlayer(player);
        playerView.setUseController(false);

        Button b = findViewById(R.id.b_join);
        b.setOnClickListener(JoinVRoomActivity.this);
        etUrl = findViewById(R.id.et_listenstream);

    }

    /**
     * Expects player to be non-null; the field is nulled here, and only surfaceCreated sets it
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Release everything regarding Video Playing Data
        player.stop();
        player.clearVideoSurface();
        player.release();
        player = null;
        playerView = null;
        trackSelector = null;
        bandwidthMeter = null;
        videoTrackSelectionFactory = null;
    }


    /**
     * Rebuilds the room list from the "VR_ROOMS_LIST" preference, not from the model passed to
     * onComplete, and keeps only rooms whose status code is "inprogress". A null model or room
     * list gives an empty list. Each call sets a new adapter.
     */
    public void videosList() {
        Utility.showLog("VIDEOS LIST ", "_____________________");
        arrayListVideoAdapter = new ArrayList<>();

        virtualRoomsListModel = (VirtualRoomsListModel) new VirtualRoomsListParser().parse(Utility.getSharedPrefStringData(JoinVRoomActivity.this, "VR_ROOMS_LIST"), this);

        if (virtualRoomsListModel != null && virtualRoomsListModel.getVirtualRoomsList() != null) {
            for (int i = 0; i < virtualRoomsListModel.getVirtualRoomsList().size(); i++) {

                if (virtualRoomsListModel != null && virtualRoomsListModel.getVirtualRoomsList().get(i).getVrStatusCode().equalsIgnoreCase("inprogress")) {
                    arrayListVideoAdapter.add(virtualRoomsListModel.getVirtualRoomsList().get(i));

                }
                if (virtualRoomsListModel.getVirtualRoomsList().get(i).getPublishStartTime() != "NO") {
                    iv_fullscreen.setVisibility(View.VISIBLE);
                }
            }
        }


        recyclerView = findViewById(R.id.recyclerView_videos_list);
        // The click listener only logs; the adapter also receives the activity itself.
        adapter = new VideoListAdapterForJoinVroom(this, arrayListVideoAdapter, JoinVRoomActivity.this, new VideoListAdapterForJoinVroom.OnItemClickListener() {
            @Override
            public void onItemClick(final VirtualRoomsListModel virtualRoomsListModel, int pos) {

                Utility.showLog("OnClick Item ", "ITEM Click ");

            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // A refresh builds the list again; the dividers of the last build are removed first.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A second, default horizontal divider is added after the custom vertical one.
        recyclerView.addItemDecoration(new DividerItemDecoration(JoinVRoomActivity.this, RecyclerView.HORIZONTAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks for an address to mail the room's link to; the dialog stays open until a valid address
     * is entered or it is cancelled.
     */
    public void emailConfirmDialog(final VirtualRoomsListModel virtualRoomsListItem) {
        myDialog = new Dialog(JoinVRoomActivity.this);
        LayoutInflater inflater = LayoutInflater.from(JoinVRoomActivity.this);
        View dialogLayout = inflater.inflate(R.layout.email_link_dailog, null);
        myDialog.setContentView(dialogLayout);
        myDialog.setTitle("Mail Id");
        final EditText et_mail_id = dialogLayout.findViewById(R.id.et_mail_id);
        final Button bt_cancel = dialogLayout.findViewById(R.id.bt_cancel);
        final Button bt_conform = dialogLayout.findViewById(R.id.bt_conform);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
        bt_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what gets validated and sent.
                if ((et_mail_id.getText().length() > 0) && et_mail_id.getText().toString().trim().matches(emailPattern)) {
                    myDialog.dismiss();
                    sendvrmail(virtualRoomsListItem, et_mail_id.getText().toString().trim());
                } else {
                    Utility.showToastMessage(JoinVRoomActivity.this, "Please Enter Valid Email Id !");
                }
            }
        });
        myDialog.show();
    }

    /**
     * Sends the room id as "VMRoomRecId" and both ids as strings, unlike the integer ids of the
     * voice and answer requests. The reply is parsed as OtpModel, and onComplete confirms it with
     * a toast.
     */
    public void sendvrmail(VirtualRoomsListModel virtualRoomsListItem, String TargetEmailId) {
        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("StudentId", studentId);
            jsonobject.put("VMRoomRecId", virtualRoomsListItem.getId());
            jsonobject.put("TargetEmailId", TargetEmailId);
            jsonobject.put("Mode", "Live");
            jsonobject.put("source", "Android");
            jsonobject.put("AppName", "ParentApp");
            OtpParser parser = new OtpParser();
            Utility.execute(new ServerIntractorAsync(JoinVRoomActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    false, "/sendvrmail", jsonobject, APIConstants.REQUEST_TYPE.POST, this, parser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    Dialog myDialog;
    /**
     * Current voice configuration. getVoiceChatConfigurationApi replaces it on a worker thread;
     * the receivers and initializeLocalProfile read it.
     */
    VoiceChatModel vchatdata;

    /**
     * Shows a cancelable spinner and posts the student id; onComplete dismisses the spinner when
     * the VirtualRoomsListModel arrives.
     */
    private void getListOfVirtualRoomsForJoins() {
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("StudentId", studentId);
            VirtualRoomsListParser parser = new VirtualRoomsListParser();
            Utility.execute(new ServerIntractorAsync(JoinVRoomActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    false, "/getListOfVirtualRoomsForJoins", jsonobject, APIConstants.REQUEST_TYPE.POST, this, parser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each async result by its model type. A room list rebuilds the list, questions
     * open the quiz dialog, an answer result shows the score toast, and a mail result shows a
     * confirmation. Results of other types, such as VoiceChatModel, are ignored.
     */
    @Override
    public void onComplete(Model parsedObject) {
        if (parsedObject instanceof VirtualRoomsListModel) {
            progress.dismiss();
            videosList();
        }
        if (parsedObject instanceof QuestionerModel) {
            questionerDialog((QuestionerModel) parsedObject);
        }
        if (parsedObject instanceof AnswerSubmitModel) {
            informationToast((AnswerSubmitModel) parsedObject);
        }
        if (parsedObject instanceof OtpModel) {
            Utility.showToastMessage(JoinVRoomActivity.this, "URL Will sent to your mail ID ");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Does nothing without a manager. Failures while closing the profile are swallowed, and me
     * keeps its value, so later calls close the same URI again.
     */
    public void closeLocalProfile() {
        if (manager == null) {
            return;
        }
        try {
            if (me != null) {
                manager.close(me.getUriString());
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Runs on worker threads, one at a time. The manager is created once and reused, and every
     * call rebuilds the local profile from the current vchatdata.
     */
    public synchronized void initializeManager() {

        if (manager == null) {
            manager = SipManager.newInstance(this);
        }
        initializeLocalProfile();
    }

    /**
     * Closes any previous profile, then builds a new one from vchatdata's user name, domain and
     * password, using UDP with keep-alive on, and opens it with a PendingIntent for incoming
     * calls. Registration results arrive in the listener. ParseException and SipException are
     * swallowed, so a bad configuration ends with no registration and no retry.
     */
    public void initializeLocalProfile() {
        if (manager == null) {
            return;
        }

        if (me != null) {
            closeLocalProfile();
            Utility.showLog("ONDestroy", "initializeLocalProfile -++++==");
        }

        try {
            SipProfile.Builder builder = new SipProfile.Builder(vchatdata.getVoicechatusername(), vchatdata.getSIPSERVERDOMAIN());
            builder.setPassword(vchatdata.getVoicechatpassword());
            builder.setSendKeepAlive(true);
            builder.setProtocol("UDP");

            me = builder.build();

            Intent i = new Intent();
            i.setAction("android.SipDemo.INCOMING_CALL");
            // Incoming calls are delivered to callReceiver as a broadcast with this action.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, Intent.FILL_IN_DATA);
            manager.open(me, pi, null);
            // IncomingCallReceiver casts its context to this activity, so it is registered here
            // (once per screen), not in the manifest.
            if (callReceiver == null) {
                callReceiver = new IncomingCallReceiver();
                registerReceiver(callReceiver, new IntentFilter("android.SipDemo.INCOMING_CALL"));
            }


            // This listener must be added AFTER manager.open is called.
            manager.setRegistrationListener(me.getUriString(), new SipRegistrationListener() {
                public void onRegistering(String localProfileUri) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showLog("onRegistering", "onRegistering +++++++++++");
                        }
                    });
                }

                // Success marks the preference "Done" for playVideo, shows the voice button, and
                // unregisters the retry receiver so that later pushes do not re-register.
                public void onRegistrationDone(String localProfileUri, long expiryTime) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showToastMessage(JoinVRoomActivity.this, "Voice Chat registered successfully !");
                            Utility.setSharedPrefStringData(JoinVRoomActivity.this.getApplicationContext(), "VOICE_REGISTRATION", "Done");
                            isRegistrationDone = true;
                            Utility.showLog("onRegistrationDone", "onRegistrationDone ++++++");
                            iv_voice_chat = findViewById(R.id.iv_voice_chat);
                            iv_voice_chat.setVisibility(View.VISIBLE);
                            if (retryBroadcastReceiver != null) {
                                Utility.showLog("onRegistrationDone", " mPushBroadcastReceiver -++++==");
                                LocalBroadcastManager.getInstance(JoinVRoomActivity.this).unregisterReceiver(retryBroadcastReceiver);
                            }
                        }
                    });

                }

                public void onRegistrationFailed(String localProfileUri, final int errorCode, String errorMessage) {
                    Utility.showLog("onRegistrationFailed", "errorCode ++++++" + errorCode);
                    Utility.showLog("onRegistrationFailed", "errorMessage ++++++" + errorMessage);
                    Utility.showLog("onRegistrationFailed", "localProfileUri ++++++" + localProfileUri);
                    // For these two error codes the profile is closed before the retry decision.
                    if (errorCode == -9 || errorCode == -5) {
                        // Close local profile
                        closeLocalProfile();
                        Utility.showLog("onRegistrationFailed", "closeLocalProfile at errorCode == -9 -5 ++++++");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // retryCount goes up once per setRetryBroadcastReceiver call. When it
                            // equals Constants.VOICE_CHAT_RETRY_COUNT, it is reset to 0 and the
                            // user is told voice chat is unavailable; below that count another
                            // retry is set up.
                            if (retryCount == Constants.VOICE_CHAT_RETRY_COUNT) {
                                retryCount = 0;
                                Utility.showToastMessage(JoinVRoomActivity.this, "Voice Chat Not Supported !");
                            } else {
                                Utility.showLog("handlerRegOnBackPressed", "handlerRegOnBackPressed ++++++" + handlerRegOnBackPressed);
                                // No retry happens after the user has pressed back, which sets
                                // "BACK" to "YES".
                                if (Utility.getSharedPrefStringData(JoinVRoomActivity.this, "BACK").equals("")) {
                                    setRetryBroadcastReceiver();
                                }
                                Utility.showLog("onRegistrationFailed", "onRegistrationFailed ++++++");
                            }
                        }
                    });
                }
            });
        } catch (ParseException pe) {
        } catch (SipException se) {
        }
    }

    /**
     * Records back in both the field and the "BACK" preference so that pending registration
     * failures stop retrying, then opens the room list for the same student and finishes.
     */
    @Override
    public void onBackPressed() {
        handlerRegOnBackPressed = "BACK";
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "BACK", "YES");
        Utility.showLog("BACK Pressed ", "BBBBBBBBBBBBBBBBB -------------- ");
        startActivity(new Intent(JoinVRoomActivity.this, VRoomListActivity.class).putExtra("STUDENT_ID", studentId));
        finish();
    }

    /**
     * Walks the chain USE_SIP, then RECORD_AUDIO, then MODIFY_AUDIO_SETTINGS, then
     * PROCESS_OUTGOING_CALLS, with one request per grant. A denial, or a request code not handled
     * here, ends the chain without further action. InitUI may run several times along the way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == SIP_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, nothing is requested or shown for RECORD_AUDIO.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(JoinVRoomActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                            AUDIO_PERMISSION);
                }
            } else {
                InitUI();
            }
        }
        else if (requestCode == AUDIO_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // MODIFY_AUDIO_SETTINGS has normal protection and is granted at install, so this check
            // usually passes and InitUI runs.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(JoinVRoomActivity.this, Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
                    Toast.makeText(this, "Allow Audio Access", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS},
                            MODIFYAUDIO_PERMISSION);
                    InitUI();
                }
            } else {
                InitUI();
            }
            // On API 23 and below, InitUI runs once more whichever branch ran above.
            if (Build.VERSION.SDK_INT <= 23) {
                InitUI();
            }

        } else if (requestCode == MODIFYAUDIO_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.PROCESS_OUTGOING_CALLS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(JoinVRoomActivity.this, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    Toast.makeText(this, "Allow Audio Access", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                            PROCESSOUTGOINGCALLS_PERMISSION);
                    InitUI();
                }
            }
        }
    }

    /**
     * Replaces any open question dialog and its timer, then shows the questions full-screen and
     * non-cancelable for 30 seconds. The timer ticks every 1000 ms and counter drives the text:
     * the first tick shows "Time : 30", the next "Time : 29", and so on. onFinish shows "Finished"
     * and closes the dialog without submitting.
     */
    public void questionerDialog(QuestionerModel questionerModelData) {
        counter = 30;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (questionDialog != null) {
            questionDialog.dismiss();
        }

        Utility.showLog("================ ", "@@@@@@@@@@@@@@ : questionerDialog ");

        // The adapter is given this same list object, and the submit handler reads isChecked from
        // it.
        questionsList = questionerModelData.getQuestionsList();

        questionDialog = new Dialog(JoinVRoomActivity.this);
        LayoutInflater inflater = LayoutInflater.from(JoinVRoomActivity.this);
        View dialogLayout = inflater.inflate(R.layout.questioner_dailog, null);
        questionDialog.setContentView(dialogLayout);
        questionDialog.setCancelable(false);
        questionDialog.setCanceledOnTouchOutside(false);
        questionDialog.setTitle("Questioner");
        final TextView tv_countTime = dialogLayout.findViewById(R.id.tv_countTime);

        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_countTime.setText("Time : " + String.valueOf(counter));
                counter--;
            }

            public void onFinish() {
                tv_countTime.setText("Finished");
                counter = 30;
                questionDialog.dismiss();
            }
        }.start();

        recyclerView_questions = dialogLayout.findViewById(R.id.recyclerView_questions);
        questionerAdapter = new QuestionerAdapter(this, questionsList, JoinVRoomActivity.this, new QuestionerAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(QuestionerModel model, int pos) {


            }
        });

        recyclerView_questions.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView_questions.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView_questions.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recyclerView_questions.addItemDecoration(dividerItemDecoration);
        recyclerView_questions.setItemAnimator(new DefaultItemAnimator());
        recyclerView_questions.addItemDecoration(new DividerItemDecoration(JoinVRoomActivity.this, RecyclerView.HORIZONTAL));
        recyclerView_questions.setAdapter(questionerAdapter);


        Button yes = dialogLayout.findViewById(R.id.bt_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of all checked options across every question into one array;
                // boolean and other types add the id the same way. With two questions whose
                // checked options have ids 3 and 8, Answers is [3,8].
                JSONArray arrayAnswer = new JSONArray();
                if (questionsList != null && questionsList.size() > 0) {
                    for (int i = 0; i < questionsList.size(); i++) {
                        if (questionsList.get(i).getOptionsModel().size() > 0) {
                            for (int pos = 0; pos < questionsList.get(i).getOptionsModel().size(); pos++) {
                                if (questionsList.get(i).getOptionsModel().get(pos).isChecked()) {
                                    if (questionsList.get(i).getType().equals("boolean")) {
                                        arrayAnswer.put(questionsList.get(i).getOptionsModel().get(pos).getId());
                                    } else {
                                        arrayAnswer.put(questionsList.get(i).getOptionsModel().get(pos).getId());
                                    }
                                }
                            }
                        }
                    }
                }
                Utility.showLog("---------------", "********** ----------- " + arrayAnswer);
                questionDialog.dismiss();
                // The whole array is submitted under the first question's id, so the list must
                // hold at least one question.
                submitAnswerApi(questionsList.get(0), arrayAnswer);
            }
        });

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(questionDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The size is applied after show() so that it replaces the shown window's default dialog
        // size.
        questionDialog.show();
        questionDialog.getWindow().setAttributes(lWindowParams);
    }

    /**
     * Requests one question: the id is parsed to int and sent as a one-element array, so "7"
     * becomes QuestionIds [7]. A non-numeric id throws NumberFormatException, which is not caught
     * here.
     */
    public void getVrQuestionsByIds(String questionId) {
        JSONObject jsonobject = new JSONObject();
        try {
            int quesId = Integer.parseInt(questionId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(quesId);
            jsonobject.put("StudentId", studentId);
            jsonobject.put("QuestionIds", jsonArray);
            jsonobject.put("source", "Android");
            jsonobject.put("AppName", "ParentApp");
            QuestionerParser parser = new QuestionerParser();
            Utility.execute(new ServerIntractorAsync(JoinVRoomActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    false, "/getVrQuestionsByIds", jsonobject, APIConstants.REQUEST_TYPE.POST, this, parser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Supposed to come here whenever change the Ui , Change Size , change the Rotation etc.
        // Player has to use  this event for changing the Surface
        this.holder = holder;

        // A zero width means there is no usable surface yet. With "MINIMIZED" still "YES" (set in
        // onUserLeaveHint, cleared by playVideo), the last chosen stream starts again through
        // playVideo. With "CALL" set by onSaveInstanceState, the flag is cleared first and the
        // saved "HSURL" stream replays for the saved student id.
        if (width > 0) {
            if (Utility.getSharedPrefStringData(JoinVRoomActivity.this, "MINIMIZED").equals("YES")) {
                Utility.showLog("suface changed ", "changes hostStreamUrl_min while minimize ============== " + hostStreamUrl_min);
                Utility.showLog("suface changed ", "changes virtualRoomsListItem_min while minimize ============== " + virtualRoomsListItem_min);
                Utility.showLog("suface changed ", "changes publishedTime_min while minimize ============== " + publishedTime_min);
                if (hostStreamUrl_min != null && virtualRoomsListItem_min != null && publishedTime_min != null) {
                    playVideo(hostStreamUrl_min, virtualRoomsListItem_min, publishedTime_min);
                }
            }
            if (Utility.getSharedPrefStringData(JoinVRoomActivity.this, "CALL").equals("YES")) {
                Utility.showLog("sSSSSSSSSSSSSSSSSSSSs", "SSSSSSSSSSSSSSSSSSssc");
                Utility.setSharedPrefStringData(JoinVRoomActivity.this, "CALL", "");

                replayVideo(Utility.getSharedPrefStringData(JoinVRoomActivity.this, "HSURL"), Utility.getSharedPrefStringData(JoinVRoomActivity.this, "STUDENTID_LIVE"));

            }

        }
    }

    /**
     * The flag tells surfaceChanged to resume the stream when the surface returns after the user
     * leaves the screen.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Utility.setSharedPrefStringData(JoinVRoomActivity.this, "MINIMIZED", "YES");

        Log.e("TAG", "Activity Minimized");
    }

    /**
     * Only when a stream has been chosen, records it in preferences ("CALL" and "HSURL") for
     * surfaceChanged to replay, as well as in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (hostStreamUrl_min != null && virtualRoomsListItem_min != null && publishedTime_min != null) {
            Utility.setSharedPrefStringData(JoinVRoomActivity.this, "CALL", "YES");
            Log.e("TAG", "onSaveInstanceState************hostStreamUrl_min " + hostStreamUrl_min);
            Log.e("TAG", "onSaveInstanceState************ virtualRoomsListItem_min" + virtualRoomsListItem_min);
            Log.e("TAG", "onSaveInstanceState************ " + publishedTime_min);
            Log.e("TAG", "onSaveInstanceState************");
            savedInstanceState.putCharSequence("hostStrenUrl", hostStreamUrl_min);
            Utility.setSharedPrefStringData(JoinVRoomActivity.this, "HSURL", hostStreamUrl_min);
            savedInstanceState.putSerializable("virtualRoomsListItem", virtualRoomsListItem_min);
            savedInstanceState.putCharSequence("publishedTime", publishedTime_min);

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Utility.showLog("onRestoreInstanceState", "onRestoreInstanceState : :  :: ");

    }

    /**
     * Restarts an RTMP stream on the current player without touching the room, the voice
     * configuration or the overlay; SESSIONREFRESH and the resume after onSaveInstanceState use
     * it. The player must exist, since it is not null-checked. Each call adds another listener
     * that dismisses the progress dialog on state changes.
     */
    public void replayVideo(String url, String studentId) {
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory)
                .createMediaSource(Uri.parse(url + "?StudentId=" + studentId));
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                progress.dismiss();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Utility.showLog("onPlayerError", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        Utility.showLog("onPlayerError", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Utility.showLog("onPlayerError", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }

    /**
     * Shows the score from the answer result as "Percentage (%) " followed by the value; when the
     * toast exposes its view, it is also centered with bold 25 sp text.
     */
    public void informationToast(AnswerSubmitModel answerSubmitModel) {
        Toast toast = Toast.makeText(this, "Percentage (%) " + answerSubmitModel.getPercentageCorrect(), Toast.LENGTH_SHORT);
        View view = toast.getView();
        // A text toast has no view when the system draws it (from target 30 on, and on this host): shown plain.
        if (view == null) {
            toast.show();
            return;
        }
        view.setBackgroundColor(getResources().getColor(R.color.off_white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView text = view.findViewById(android.R.id.message);
        text.setTextSize(25);
        text.setPadding(15, 15, 15, 15);
        text.setTextColor(getResources().getColor(R.color.black));
        text.setTypeface(null, Typeface.BOLD);
        toast.show();
    }

    /**
     * Posts the selected option ids for the given question, with vRoomRecId as SessionId; the
     * reply reaches onComplete as an AnswerSubmitModel. A non-numeric question or student id
     * throws NumberFormatException, which the JSONException catch does not handle.
     */
    public void submitAnswerApi(QuestionerModel questionerModel, JSONArray arrayAnswer) {
        try {
            JSONObject jsonobject = new JSONObject();
            int questionId = Integer.parseInt(questionerModel.getId());
            int studentID = Integer.parseInt(studentId);
            jsonobject.put("QuestionId", questionId);
            jsonobject.put("QuestionnaireId", questionerModel.getQuestionnaireId());
            jsonobject.put("StudentId", studentID);
            jsonobject.put("SessionId", vRoomRecId);
            jsonobject.put("Answers", arrayAnswer);
            jsonobject.put("source", "Android");
            jsonobject.put("AppName", "ParentApp");
            AnswerSubmitParser parser = new AnswerSubmitParser();
            Utility.execute(new ServerIntractorAsync(JoinVRoomActivity.this, Utility.getResourcesString(this, R.string.please_wait),
                    false, "/submitAnswer", jsonobject, APIConstants.REQUEST_TYPE.POST, this, parser));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
