/*
 * Shows, in landscape, the virtual classrooms whose status is "inprogress", taken from a room list
 * cached in shared preferences, and lets a parent refresh that list, join a room or have a room
 * link emailed. A refresh posts the student id through an async task, and onComplete then rebuilds
 * the list with videosList. Joining goes through getVoiceChatConfigurationApi, which fetches the
 * voice chat configuration and picks one of three routes: the WebRTC screen after registering the
 * join, an app link opened in a browser, or JoinVRoomActivity. The studentId resolved in onCreate
 * is shared by every request.
 */
package com.fenlerel.parent.impl.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.VideoListAdapter;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.models.VoiceChatModel;
import com.fenlerel.parent.impl.parsers.OtpParser;
import com.fenlerel.parent.impl.parsers.VirtualRoomsListParser;
import com.fenlerel.parent.impl.parsers.VoiceChatParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassRoomActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Holds only the in-progress rooms handed to the adapter; videosList replaces it with a new
     * list on every build.
     */
    ArrayList<VirtualRoomsListModel> arrayListVideoAdapter;
    VirtualRoomsListModel virtualRoomsListModel;
    VideoListAdapter adapter;
    private String sipAddress;
    private ProgressDialog progress;
    private ImageView iv_refresh;
    private String voiceChatData;
    private VoiceChatModel vchatdata;
    private String joinUrlResponse;
    private String studentName, admissionNumber;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    private String studentId;
    /**
     * joinStudentApi parses this as an integer, so the voice chat response must have set it first;
     * a non-numeric value is caught there and no join request is sent.
     */
    private String vRoomRecId="";
    /**
     * Kept in a field so the dialog's button listeners can dismiss it.
     */
    Dialog myDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_room);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        studentName = Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "STUDENT_NAME");
        admissionNumber = Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "STUDENT_ADMISSION_NUMBER");

        Intent i = getIntent();
        // The intent extra wins; without it the id saved by an earlier visit is used, so reopening
        // the screen with no extra still knows the student.
        studentId = i.getStringExtra("LIVE_STUDENT")!=null ? i.getStringExtra("LIVE_STUDENT"): Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "STUDENTID_LIVE_RTC");
        // Only a non-empty id is saved, so a missing or empty extra never overwrites the stored
        // one.
        if(studentId !=null && studentId.length()>0){
            Utility.setSharedPrefStringData(LiveClassRoomActivity.this, "STUDENTID_LIVE_RTC", studentId);
        }

        iv_refresh = findViewById(R.id.iv_refresh);
        // One dialog is reused: getListOfVirtualRoomsForJoins shows it and onComplete dismisses
        // it.
        progress = new ProgressDialog(this);

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showLog("Refresh List ","FRESH FRESH FRESH ===========");
                getListOfVirtualRoomsForJoins();
            }
        });

        videosList();
    }


    /**
     * Builds the room list from the cached string rather than from any model passed in, so a
     * refresh shows new rooms only once the stored VR_ROOMS_LIST value has changed.
     */
    public void videosList() {
        Utility.showLog("VIDEOS LIST ", "_____________________");
        RecyclerView.LayoutManager mLayoutManager;
        arrayListVideoAdapter = new ArrayList<>();
        VirtualRoomsListParser virtualParser = new VirtualRoomsListParser();

        // The parse result can be null, as can its room list, and both are checked before the
        // loop. In either case the screen shows an empty list.
        virtualRoomsListModel = (VirtualRoomsListModel) virtualParser.parse(Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "VR_ROOMS_LIST"), LiveClassRoomActivity.this);
        if (virtualRoomsListModel!=null && virtualRoomsListModel.getVirtualRoomsList() != null){
            for (int i = 0; i < virtualRoomsListModel.getVirtualRoomsList().size(); i++) {

                // The comparison ignores case, so "InProgress" and "INPROGRESS" are both kept.
                // Every room must carry a status code for this call to succeed.
                if(virtualRoomsListModel.getVirtualRoomsList().get(i).getVrStatusCode().equalsIgnoreCase("inprogress")) {
                    arrayListVideoAdapter.add(virtualRoomsListModel.getVirtualRoomsList().get(i));
                }

                virtualRoomsListModel.getVirtualRoomsList().get(i).getPublishStartTime();
            }
        }


        recyclerView =  findViewById(R.id.recyclerView_videos_list);
        // Item taps only log here; the adapter also receives the activity itself.
        adapter = new VideoListAdapter(LiveClassRoomActivity.this, arrayListVideoAdapter, LiveClassRoomActivity.this, new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VirtualRoomsListModel item, int pos) {
                Utility.showLog("OnClick Item ","ITEM Click ");
            }
        });

        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        // Each rebuild installs a fresh layout manager and adapter on the same RecyclerView.
        recyclerView.setLayoutManager(mLayoutManager);
        // A refresh builds the list again; the dividers of the last build are removed first.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.news_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two decorations are added: the custom vertical divider drawable and a default horizontal
        // one.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both ids are parsed as integers, and the POST is synchronous, so the calling thread waits
     * for the server's reply before any screen is chosen. The raw response text is kept in
     * voiceChatData and passed on to the next screen.
     */
    public void getVoiceChatConfigurationApi(VirtualRoomsListModel virtualRoomsListItem) {
        int vroomId = Integer.parseInt(virtualRoomsListItem.getId());
        int studentid = Integer.parseInt(studentId);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("StudentId", studentid);
        param.put("VRoomRecId", vroomId);
        param.put("source", "Android");
        param.put("AppName", "ParentApp");
        param.put("SendPush", "YES");
        // The device token stored under FIREBASE_TOKEN goes with the request together with
        // SendPush "YES".
        param.put("DeviceId", Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "FIREBASE_TOKEN"));
        voiceChatData = Utility.syncOkHttpClientRequestPost("/getVoiceChatConfiguration", param, LiveClassRoomActivity.this);
        VoiceChatParser voiceChatParser = new VoiceChatParser();
        vchatdata = (VoiceChatModel) voiceChatParser.parse(voiceChatData, LiveClassRoomActivity.this);

        if (vchatdata.getHostsip() != null) {
            Utility.setSharedPrefStringData(LiveClassRoomActivity.this, "SIP", vchatdata.getHostsip());
        }
        // This must run before joinStudentApi below, which reads vRoomRecId.
        if (vchatdata.getVRoomRecId() != null) {
            vRoomRecId = vchatdata.getVRoomRecId();
        }

        // WebRTC on with app link off opens webRTCActivity, both on opens the link in a browser,
        // and WebRTC off opens JoinVRoomActivity whatever the link flag says.
        if (vchatdata.isWebRTCEnabled() && !vchatdata.isUrlLinkEnabled()) {
            joinStudentApi();
            Intent vchat = new Intent(this, webRTCActivity.class);
            // The unparsed response is passed, so webRTCActivity reads the configuration itself.
            vchat.putExtra("WEBRTC", voiceChatData);
            vchat.putExtra("STUDENT_ID_WEBRTC",studentId);
            startActivity(vchat);

        } else if(vchatdata.isWebRTCEnabled() && vchatdata.isUrlLinkEnabled()){
            Utility.showLog("getJoinUrlAppLinkAPI", "getJoinUrlAppLinkAPI--------------");
            getJoinUrlAppLinkAPI(virtualRoomsListItem);
        } else {
            Intent vchat = new Intent(this, JoinVRoomActivity.class);
            vchat.putExtra("LIVE_STUDENT", studentId);
            Bundle bundle = new Bundle();
            // The room model travels as a Serializable extra under VROOMDATA.
            bundle.putSerializable("VROOMDATA", virtualRoomsListItem);
            vchat.putExtras(bundle);
            vchat.putExtra("VCHATDATA", voiceChatData);
            startActivity(vchat);
        }
        Utility.showLog("------ ", "============== voice chat data : " + voiceChatData);
        // This runs after the chosen screen has been started. A response without HostVoiceChat or
        // hostsip only logs the JSONException and leaves sipAddress unchanged.
        try {
            JSONObject voiceChatObj = new JSONObject(voiceChatData);
            voiceChatObj = voiceChatObj.getJSONObject("HostVoiceChat");
            sipAddress = voiceChatObj.getString("hostsip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for an email address and sends the room link only when the trimmed input fits
     * emailPattern; the dialog stays open after a rejected entry.
     */
    public void emailConfirmDialog(VirtualRoomsListModel virtualRoomsListItem) {
        myDialog = new Dialog(this);
        View dialogView;
        LayoutInflater li = LayoutInflater.from(this);
        dialogView = li.inflate(R.layout.email_link_dailog, null);
        myDialog.setContentView(dialogView);
        myDialog.setTitle("Mail Id");
        EditText et_mail_id = dialogView.findViewById(R.id.et_mail_id);
        Button b_cancel = dialogView.findViewById(R.id.bt_cancel);
        Button b_conform = dialogView.findViewById(R.id.bt_conform);
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        b_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and input that fails the pattern give the same toast.
                if (et_mail_id.getText().length() > 0) {
                    if (et_mail_id.getText().toString().trim().matches(emailPattern)) {
                        myDialog.dismiss();
                        // The dialog is closed first, then the trimmed address is sent.
                        sendvrmail(virtualRoomsListItem,et_mail_id.getText().toString().trim());
                    } else {
                        Utility.showToastMessage(LiveClassRoomActivity.this, "Please Enter Valid Email Id !");
                    }

                } else {
                    Utility.showToastMessage(LiveClassRoomActivity.this, "Please Enter Valid Email Id !");
                }
            }
        });
        myDialog.show();
    }

    /**
     * Unlike the voice chat call, this sends StudentId as a string and uses the key VMRoomRecId.
     * The reply is parsed by OtpParser and comes back to onComplete, which only reacts to
     * VirtualRoomsListModel, so the screen does not change.
     */
    public void sendvrmail(VirtualRoomsListModel virtualRoomsListItem,String emailAddress) {
        JSONObject params = new JSONObject();
        try {
            params.put("StudentId", studentId);
            params.put("VMRoomRecId", virtualRoomsListItem.getId());
            params.put("TargetEmailId", emailAddress);
            params.put("Mode", "Live");
            params.put("source", "Android");
            params.put("AppName", "ParentApp");
            OtpParser otpParser = new OtpParser();

            Utility.execute(new ServerIntractorAsync(LiveClassRoomActivity.this, Utility.getResourcesString(LiveClassRoomActivity.this, R.string.please_wait), false, "/sendvrmail", params, APIConstants.REQUEST_TYPE.POST, LiveClassRoomActivity.this, otpParser));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared spinner and asks the server for the student's joinable rooms; the spinner
     * stays up until onComplete receives the room list model.
     */
    private void getListOfVirtualRoomsForJoins() {
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A cancelable spinner lets the user close it even if no reply arrives.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

        JSONObject params = new JSONObject();
        try {
            params.put("StudentId", studentId);

            VirtualRoomsListParser vrParser = new VirtualRoomsListParser();
            // The activity is both the context and the callback target, so the parsed
            // VirtualRoomsListModel arrives in onComplete.
            Utility.execute(new ServerIntractorAsync(this, Utility.getResourcesString(this, R.string.please_wait), false, "/getListOfVirtualRoomsForJoins", params, APIConstants.REQUEST_TYPE.POST, this, vrParser));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends student and room details, including name and admission number, in a synchronous POST
     * and opens the returned link. A reply without UrlLink opens nothing, and one that is not JSON
     * is only logged.
     */
    public void getJoinUrlAppLinkAPI(VirtualRoomsListModel model) {
        Utility.showLog("getJoinUrlAppLinkAPI", "getJoinUrlAppLinkAPI--------------");
        int vroomid = Integer.parseInt(model.getId());
        int student_id = Integer.parseInt(studentId);

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("StudentId", student_id);
        param.put("VRoomRecId", vroomid);
        param.put("StudentName", studentName);
        param.put("AdmissionNumber", admissionNumber);
        param.put("source", "Android");
        param.put("AppName", "ParentApp");
        param.put("DeviceId", Utility.getSharedPrefStringData(LiveClassRoomActivity.this, "FIREBASE_TOKEN"));
        joinUrlResponse = Utility.syncOkHttpClientRequestPost("/getJoinUrlAppLink", param, LiveClassRoomActivity.this);
        try {
            JSONObject joinUrlObj = new JSONObject(joinUrlResponse);
            if (joinUrlObj.has("UrlLink")) {
                String joinUrl = joinUrlObj.optString("UrlLink");
                playBrowserUrl(joinUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Model model) {
        // Only the room list result closes the spinner and rebuilds the list; replies parsed by
        // OtpParser fall through.
        if (model instanceof VirtualRoomsListModel) {
            progress.dismiss();
            videosList();
        }
    }



    private void playBrowserUrl(String webUrl) {
        Utility.showLog("URl", "WEb VIEW URl : " + webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Chrome is tried first by naming its package on the intent.
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome not available, let the system pick a browser
            intent.setPackage(null);
            // Clearing the package lets the system choose any app that handles the URL.
            startActivity(intent);
        }
    }
    /**
     * Registers the student as a WebRTC participant in the room whose id came from the voice chat
     * response. The reply goes through OtpParser to onComplete, which ignores it.
     */
    public void joinStudentApi() {
        JSONObject params = new JSONObject();
        try {
            int vroomid = Integer.parseInt(vRoomRecId);

            params.put("StudentId", Integer.parseInt(studentId));
            params.put("VRoomRecId", vroomid);
            OtpParser otpParser = new OtpParser();

            Utility.execute(new ServerIntractorAsync(LiveClassRoomActivity.this, Utility.getResourcesString(LiveClassRoomActivity.this, R.string.please_wait), false, "/joinParticipantWebRTCByApp", params, APIConstants.REQUEST_TYPE.POST, LiveClassRoomActivity.this, otpParser));

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }




}
