/*
 * Lists a student's recorded virtual-room classes and lets the user pick a date for fetching
 * recorded sessions. The list is built from a virtual-rooms list stored in shared preferences. It
 * keeps only rooms that are not live and have recordings, and shows how many there are. The submit
 * control posts the student id and the chosen date to the server under a progress dialog. When the
 * reply arrives, onComplete dismisses the dialog and rebuilds the list. playRecordingsVideos opens
 * a room's recordings in RecordingsListActivity.
 */
package com.fenlerel.parent.impl.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.RecordedVideoListAdapter;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.parsers.VirtualRoomsListParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordedVideosListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    RecordedVideoListAdapter adapter;
    /**
     * Holds the filtered rooms the adapter displays; it is replaced by a new list on each rebuild.
     */
    ArrayList<VirtualRoomsListModel> arrayListVideoAdapter;
    private ImageView iv_recorded_time;
    private TextView tv_recorded_time;
    private RelativeLayout rly_submit_date;
    /**
     * Guards the one-time RecyclerView setup, because each addItemDecoration call adds another
     * divider.
     */
    boolean flagDecoration = false;
    /**
     * Filled with today's date in selectDate as the picker's initial selection, with the month
     * zero-based as Calendar gives it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    VirtualRoomsListModel virtualRoomsListModel;
    /**
     * The date is kept as month/day/year and sent as VirtualRoomStartDate.
     */
    String studentId, date;
    ProgressDialog progress;
    private TextView tv_videos_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_classes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        recyclerView = findViewById(R.id.recyclerView_recorded_videos_list);
        iv_recorded_time = findViewById(R.id.iv_recorded_time);
        tv_recorded_time = findViewById(R.id.tv_recorded_time);
        rly_submit_date = findViewById(R.id.rly_submit_date);
        tv_videos_count = findViewById(R.id.tv_videos_count);
        setToolbarData(RecordedVideosListActivity.this, "RECORDED CLASSES", false,
                true);

        studentId = getIntent().getStringExtra("STUDENT_ID");

        // The starting date is today in MM/dd/yyyy form, which matches the month-first order used
        // by selectDate.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        date = sdf.format(new Date());

        tv_recorded_time.setText(date);

        progress = new ProgressDialog(RecordedVideosListActivity.this);

        iv_recorded_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        rly_submit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVrRecordedSessionsByStudent();
            }
        });

        // The first list comes from stored data, without any request.
        recordedVideos();

    }

    @Override
    public void onClick(View v) {

    }

    public void recordedVideos() {


        arrayListVideoAdapter = new ArrayList<>();

        // Parses the same stored key on every call, including calls made after a server reply.
        virtualRoomsListModel = (VirtualRoomsListModel) new VirtualRoomsListParser()
                .parse(Utility.getSharedPrefStringData(RecordedVideosListActivity.this, "VR_ROOMS_LIST"),
                        RecordedVideosListActivity.this);


        if (virtualRoomsListModel != null && virtualRoomsListModel.getVirtualRoomsList() != null) {

            for (int i = 0; i < virtualRoomsListModel.getVirtualRoomsList().size(); i++) {

                // Keeps rooms whose status is not "Live" (any case) and that have at least one
                // recording; e.g. Live with 3, Ended with 0 and Ended with 2 recordings keep only
                // the last, giving a count of 1.
                if (!virtualRoomsListModel.getVirtualRoomsList().get(i).getVirtualRoomStatus()
                        .equalsIgnoreCase("Live") && virtualRoomsListModel.getVirtualRoomsList().get(i)
                        .getRecordings().size() > 0) {
                    arrayListVideoAdapter.add(virtualRoomsListModel.getVirtualRoomsList().get(i));
                }

            }
            // Updated only when a model was parsed; otherwise the previous text stays.
            tv_videos_count.setText("Total number of classes : " + arrayListVideoAdapter.size());

        }

        recyclerView = findViewById(R.id.recyclerView_recorded_videos_list);
        adapter = new RecordedVideoListAdapter(this, arrayListVideoAdapter,
                RecordedVideosListActivity.this, new RecordedVideoListAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(VirtualRoomsListModel item, int pos) {
            }
        });

        recyclerView.setHasFixedSize(true);


        // Layout manager, dividers and animator are set on the first call only; later calls just
        // swap the adapter.
        if (!flagDecoration) {

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.HORIZONTAL);
            recyclerView.addItemDecoration(dividerItemDecoration);

            flagDecoration = true;
        }

        // Setting the new adapter replaces the previous rows with the rebuilt list.
        recyclerView.setAdapter(adapter);

    }

    public void selectDate() {

        // The picker always opens on today's date, not on the date chosen before.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based; for monthOfYear 2 and dayOfMonth 5, the label
                        // reads day first as "5/3/<year>", while date is stored month first as
                        // "3/5/<year>".
                        tv_recorded_time.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                + year);
                        date = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year;

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Packs the room and its details into the intent for RecordingsListActivity; the key "ROOOM"
     * must stay spelled this way to match the receiving side.
     */
    public void playRecordingsVideos(VirtualRoomsListModel virtualRoomsModel, String end,
                                     String start, String lesson, String roomName) {
        Intent intent = new Intent(RecordedVideosListActivity.this, RecordingsListActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("RECORDINGS", virtualRoomsModel);
        intent.putExtras(args);
        intent.putExtra("END", end);
        intent.putExtra("START", start);
        intent.putExtra("LESSON", lesson);
        intent.putExtra("ROOOM", roomName);
        startActivity(intent);

    }

    private void getVrRecordedSessionsByStudent() {

        // This dialog is used because ServerIntractorAsync gets false for its own dialog; it is
        // dismissed in onComplete only when a VirtualRoomsListModel arrives.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", studentId);
            jsonObject.put("VirtualRoomStartDate", date);

            VirtualRoomsListParser virtualRoomsListParser = new VirtualRoomsListParser();
            // The reply is parsed by VirtualRoomsListParser, which is the model type onComplete
            // checks for.
            Utility.execute(new ServerIntractorAsync(RecordedVideosListActivity.this,
                            Utility.getResourcesString(RecordedVideosListActivity.this, R.string.please_wait),
                            false, "/getVrRecordedSessionsByStudent", jsonObject,
                            APIConstants.REQUEST_TYPE.POST, RecordedVideosListActivity.this,
                            virtualRoomsListParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(Model result) {
        if (result != null) {

            if (result instanceof VirtualRoomsListModel) {
                progress.dismiss();
                recordedVideos();

            }
        }
    }
}
