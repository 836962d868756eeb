/*
 * Shows the recordings of one virtual room session and plays a chosen one full screen over RTMP.
 * onCreate puts the room, lesson, start and end extras into header labels and reads the serialized
 * room model, whose recordings recordingsVideos copies into the list adapter. Tapping a row passes
 * its URL to playRecordingsVideo, which hides the list and header, shows the surface and player
 * views and registers this activity as the surface callback. surfaceCreated then builds the player
 * that is shown and starts the stream. The play/pause image toggles that player through the shared
 * isPlaying flag, and back, stop, destroy and surface loss release it.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.RecordingsAdapter;
import com.fenlerel.parent.impl.models.RecordingsModel;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself as the SurfaceHolder callback, so the three surface methods below decide when
 * the visible player is built and torn down.
 */
public class RecordingsListActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private TextView tv_room_name, tv_topic_name, tv_start_time, tv_end_time, tv_num_of_videos;
    private LinearLayout lly_session;
    private ImageView iv_play_pause;
    private RecyclerView recyclerView;
    /**
     * Holds the room's recordings in model order; row positions from the adapter index into this
     * list.
     */
    ArrayList<RecordingsModel> arrayListVideoAdapter;
    VirtualRoomsListModel virtualRoomsListModel;
    private SimpleExoPlayer player = null;
    private PlayerView playerView_recordings = null;
    private BandwidthMeter bandwidthMeter = null;
    private TrackSelection.Factory videoTrackSelectionFactory = null;
    private TrackSelector trackSelector = null;
    private SurfaceView surfaceView_recordings = null;
    /**
     * Room model from the RECORDINGS extra; recordingsVideos reads it, so it must be assigned
     * before that call in onCreate.
     */
    private VirtualRoomsListModel RECORDINGS;
    /**
     * URL of the tapped recording, read by surfaceCreated when it builds the media source.
     */
    String recordingUrl;
    RecordingsAdapter adapter;
    /**
     * Mirrors the toggle: true plays and shows the pause_stream icon, false pauses and shows the
     * streaming icon. surfaceCreated sets it back to true for each new stream.
     */
    private boolean isPlaying = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings_list);

        // Keeps the display on while this screen is in the foreground, so it does not sleep during
        // a long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        recyclerView = findViewById(R.id.recyclerView_recordings_list);
        iv_play_pause = findViewById(R.id.iv_play_pause);


        Intent intent = getIntent();
        String END = intent.getStringExtra("END");
        String START = intent.getStringExtra("START");
        String LESSON = intent.getStringExtra("LESSON");
        String ROOOM = intent.getStringExtra("ROOOM");
        // The room model arrives as a Serializable and is cast back to VirtualRoomsListModel;
        // without that extra RECORDINGS stays null and the list is empty.
        RECORDINGS = (VirtualRoomsListModel) intent.getExtras().getSerializable("RECORDINGS");


        tv_room_name = findViewById(R.id.tv_room_name);
        tv_topic_name = findViewById(R.id.tv_topic_name);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_num_of_videos = findViewById(R.id.tv_num_of_videos);


        tv_room_name.setText("Name : " + ROOOM);
        tv_topic_name.setText("Lesson : " + LESSON);
        // Date and time both come from the same UTC timestamp; input that does not match the
        // pattern gives two empty strings, so the label reads only its prefix and a space.
        tv_start_time.setText("Start Time : " + getUsualDate(START) + " " + getUsualTime(START));
        tv_end_time.setText("End Time : " + getUsualDate(END) + " " + getUsualTime(END));


        lly_session = findViewById(R.id.lly_session);
        surfaceView_recordings = findViewById(R.id.surfaceView_recordings);
        playerView_recordings = findViewById(R.id.playerView_recordings);
        playerView_recordings.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Full screen with the navigation bar hidden gives the landscape video the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        // Runs after the header views are bound, because it writes the video count into
        // tv_num_of_videos.
        recordingsVideos();

        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only clears playWhenReady; the player and its loaded stream stay, so
                // resuming continues from the same point.
                if (isPlaying) {
                    isPlaying = false;
                    RecordingsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_play_pause.setBackgroundResource(R.mipmap.streaming);
                        }
                    });

                    pausePlayer();

                } else {
                    RecordingsListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_play_pause.setBackgroundResource(R.mipmap.pause_stream);
                        }
                    });
                    isPlaying = true;
                    startPlayer();
                }
            }
        });


    }


    public void recordingsVideos() {

        // A new list on each call, so calling this again replaces the rows instead of adding to
        // them.
        arrayListVideoAdapter = new ArrayList<>();
        this.virtualRoomsListModel = RECORDINGS;

        if (virtualRoomsListModel != null) {

            // Recordings are copied one by one in the model's order; with none, the count label
            // reads 0.
            if (virtualRoomsListModel.getRecordings().size() > 0) {
                for (int i = 0; i < virtualRoomsListModel.getRecordings().size(); i++) {
                    arrayListVideoAdapter.add(virtualRoomsListModel.getRecordings().get(i));
                }
            }

            // Set only when a room model arrived; without one the label keeps its layout text.
            tv_num_of_videos.setText("Total No.Of Videos : " + arrayListVideoAdapter.size());
        }


        recyclerView = findViewById(R.id.recyclerView_recordings_list);
        adapter = new RecordingsAdapter(this, arrayListVideoAdapter, this, new RecordingsAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(RecordingsModel recording, int pos) {
                // The URL comes from arrayListVideoAdapter at the tapped position.
                playRecordingsVideo(arrayListVideoAdapter.get(pos).getRecordingUrl());
            }
        });

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The vertical divider uses the news_divider drawable; a second, default horizontal
        // divider is added below it.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);

    }


    /**
     * Hides the list and session details and shows the video views. The URL has to be stored
     * before the surface callback is added, because surfaceCreated reads recordingUrl to build the
     * media source.
     */
    public void playRecordingsVideo(String url) {

        this.recordingUrl = url;

        // The toggle first becomes visible here, once a recording has been chosen.
        iv_play_pause.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.GONE);

        lly_session.setVisibility(View.GONE);
        Utility.getSharedPrefStringData(this, "STUDENT_ID");
        // 1. Create a default TrackSelector
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        surfaceView_recordings = findViewById(R.id.surfaceView_recordings);
        surfaceView_recordings.setVisibility(View.VISIBLE);

        playerView_recordings = findViewById(R.id.playerView_recordings);
        playerView_recordings.setVisibility(View.VISIBLE);

        // From here the surface callback takes over: surfaceCreated builds, attaches and starts
        // the player that is shown.
        surfaceView_recordings.getHolder().addCallback(this);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Stops playback and frees the player's decoders and network resources before the activity
        // goes away.
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.release();
        }

        if (videoTrackSelectionFactory != null) {
            playerView_recordings = null;
        }
        if (videoTrackSelectionFactory != null) {
            trackSelector = null;
        }

        if (videoTrackSelectionFactory != null) {
            bandwidthMeter = null;
        }
        if (videoTrackSelectionFactory != null) {
            videoTrackSelectionFactory = null;
        }


        super.onDestroy();
    }

    @Override
    protected void onStop() {

        // Same teardown as onDestroy, run each time the screen leaves the foreground.
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.release();
        }

        if (videoTrackSelectionFactory != null) {
            playerView_recordings = null;
        }
        if (videoTrackSelectionFactory != null) {
            trackSelector = null;
        }

        if (videoTrackSelectionFactory != null) {
            bandwidthMeter = null;
        }
        if (videoTrackSelectionFactory != null) {
            videoTrackSelectionFactory = null;
        }

        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The player built when the recording was tapped is released before this one replaces it.
        if (player != null) {
            player.release();
        }

        // 1. Create a default TrackSelector
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        playerView_recordings = findViewById(R.id.playerView_recordings);
        playerView_recordings.setPlayer(player);
        // The built-in controller is hidden because the play/pause image is the only playback
        // control on this screen.
        playerView_recordings.setUseController(false);

        // Produces DataSource instances through which media data is loaded.
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        // This is the MediaSource representing the media to be played.
        ExtractorMediaSource videoSource = new ExtractorMediaSource
                .Factory(rtmpDataSourceFactory)
                .createMediaSource(Uri.parse(recordingUrl));
        // Prepare the player with the source.
        player.prepare(videoSource);

        // With playWhenReady true, playback begins as soon as the source has buffered enough.
        player.setPlayWhenReady(true);
        // The stream starts anew, so the toggle and its icon show it playing.
        isPlaying = true;
        iv_play_pause.setBackgroundResource(R.mipmap.pause_stream);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops everything surfaceCreated built once the surface is gone; a later surfaceCreated
        // builds it all again from recordingUrl.
        player.stop();
        player.clearVideoSurface();
        player.release();
        player = null;
        playerView_recordings = null;
        trackSelector = null;
        bandwidthMeter = null;
        videoTrackSelectionFactory = null;
    }

    @Override
    public void onBackPressed() {

        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.release();
        }

        if (videoTrackSelectionFactory != null) {
            playerView_recordings = null;
        }
        if (videoTrackSelectionFactory != null) {
            trackSelector = null;
        }

        if (videoTrackSelectionFactory != null) {
            bandwidthMeter = null;
        }
        if (videoTrackSelectionFactory != null) {
            videoTrackSelectionFactory = null;
        }

        // While a recording plays, back returns to the list; from the list it leaves the screen.
        boolean backToList = recyclerView.getVisibility() != View.VISIBLE;
        // Views are looked up again because the teardown above can set playerView_recordings to
        // null.
        playerView_recordings = findViewById(R.id.playerView_recordings);
        surfaceView_recordings = findViewById(R.id.surfaceView_recordings);
        playerView_recordings.setVisibility(View.GONE);
        surfaceView_recordings.setVisibility(View.GONE);
        iv_play_pause.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        lly_session.setVisibility(View.VISIBLE);
        if (!backToList) {
            super.onBackPressed();
        }

    }

    /**
     * The trailing Z marks UTC, so the time is read as UTC and shown in the device's time zone.
     * Output is day/month/year; a value of another form (such as "NO") shows as empty.
     */
    private String getUsualDate(String date) {

        // The pattern needs milliseconds and a literal Z, as in T08:30:00.000Z; a value without
        // the milliseconds fails to parse and gives an empty string.
        String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // This formatter uses the device's default time zone, so a time near midnight UTC can show
        // the local previous or next day.
        SimpleDateFormat sdfmt1 = new SimpleDateFormat("dd/MM/yyyy");

        return sdfmt1.format(d);
    }

    /**
     * Formats as a 12-hour clock with an AM/PM marker, so 14:05 becomes 02:05 PM; a value of
     * another form shows as empty.
     */
    private String getUsualTime(String date) {

        String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // Same UTC parse as getUsualDate, shown in the device's zone: 08:30 UTC on a device at
        // UTC+05:30 becomes 02:00 PM.
        SimpleDateFormat sdfmt1 = new SimpleDateFormat("hh:mm a");

        return sdfmt1.format(d);
    }

    private void pausePlayer() {

        // Only clears playWhenReady, so the stream stays prepared and buffered for startPlayer.
        player.setPlayWhenReady(false);
        player.getPlaybackState();

    }

    private void startPlayer() {

        // Resumes the player built in surfaceCreated and needs that player to exist.
        player.setPlayWhenReady(true);
        player.getPlaybackState();

    }


}
