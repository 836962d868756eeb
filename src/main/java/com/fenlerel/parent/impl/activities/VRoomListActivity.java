/*
 * Reads STUDENT_ID from the launching intent, wires the two buttons and starts a POST for the
 * student's rooms. The reply comes back to onComplete, because this activity is passed as the
 * caller, and fills the list. Each button passes the same student id on to the screen it opens:
 * LIVE_STUDENT for live classes, STUDENT_ID for recorded ones.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.parsers.VirtualRoomsListParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Constants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The virtual classes of one student: fetches the rooms (which also fills the VR_ROOMS_LIST cache
 * the live and recorded screens read), lists them, and opens the live classes (through facial
 * attendance when the school asks for it) or the recorded classes.
 */
public class VRoomListActivity extends BaseActivity {

    private String studentId;
    private ListView lv_rooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vroom_list);
        setToolbarData(this, "Virtual Classes", true, true);
        // Null when the launching intent has no STUDENT_ID extra; both buttons and the room
        // request then carry null.
        studentId = getIntent().getStringExtra("STUDENT_ID");
        lv_rooms = findViewById(R.id.lv_rooms);

        findViewById(R.id.tv_live_classes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FACE_ATTENDANCE holds "true", "false" or "NO".
                Class<?> screen = Boolean.parseBoolean(Utility.getSharedPrefStringData(VRoomListActivity.this,
                        Constants.FACE_ATTENDANCE)) ? FacialAttendanceActivity.class : LiveClassRoomActivity.class;
                // For example "true" (in any case) opens FacialAttendanceActivity, while "false",
                // "NO" or a missing value opens LiveClassRoomActivity, because
                // Boolean.parseBoolean is true only for "true".
                startActivity(new Intent(VRoomListActivity.this, screen).putExtra("LIVE_STUDENT", studentId));
            }
        });
        findViewById(R.id.tv_recorded_classes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VRoomListActivity.this, RecordedVideosListActivity.class).putExtra("STUDENT_ID", studentId));
            }
        });
        getListOfVirtualRooms();
    }

    private void getListOfVirtualRooms() {
        JSONObject params = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a missing student id sends
            // a body without StudentId.
            params.put("StudentId", studentId);
            // The arguments are the dialog text, showLoading, the endpoint path, the body, the
            // method, the caller that receives onComplete and the parser that turns the reply into
            // a Model.
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), true,
                    APIConstants.GET_LIST_OF_VIRTUAL_ROOMS_FOR_JOIN, params, APIConstants.REQUEST_TYPE.POST, this,
                    new VirtualRoomsListParser()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model model) {
        // Any other Model, or a null room list, leaves the list as it was.
        if (model instanceof VirtualRoomsListModel && ((VirtualRoomsListModel) model).getVirtualRoomsList() != null) {
            ArrayList<String> rooms = new ArrayList<>();
            for (VirtualRoomsListModel room : ((VirtualRoomsListModel) model).getVirtualRoomsList()) {
                // Each row is the name followed by the status code in brackets, e.g. "Maths (2)".
                rooms.add(room.getVirtualRoomName() + " (" + room.getVrStatusCode() + ")");
            }
            // A new adapter is set on every reply, replacing the earlier rows instead of adding to
            // them.
            lv_rooms.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rooms));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whatever progress dialog Utility reports is dismissed so it does not stay up after the
        // screen is gone.
        if (Utility.getCustomProgressDialogStatus() != null) {
            Utility.getCustomProgressDialogStatus().dismissProgress();
        }
    }
}
