/*
 * Lets a parent pick a student's residence type and enter a home address, then posts that address
 * to "/getGeoCoordinates". The student location JSON cached under STUDENTLOCATIONDATA is parsed
 * into studentLocationModel; its home-type list fills a RecyclerView and its saved address fields
 * prefill the form. Choosing a type sets homeTypeModel and the model's type. The submit button
 * then swaps the list layout for the address form that addressForm sets up for that type. The
 * request runs through ServerIntractorAsync, and the result arrives in onComplete, which opens
 * MapStudentLocationActivity when the returned coordinates have status false.
 */
package com.fenlerel.parent.impl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.BaseActivity;
import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.adapters.ResidenceTypeAdapter;
import com.fenlerel.parent.impl.asynctask.ServerIntractorAsync;
import com.fenlerel.parent.impl.models.GeoLocationCoordinatesModel;
import com.fenlerel.parent.impl.models.HomeTypeModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.StudentLocationModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.parsers.GeoLocationCoordinatesParser;
import com.fenlerel.parent.impl.parsers.StudentlocationParser;
import com.fenlerel.parent.impl.utils.APIConstants;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLocationActivity extends BaseActivity {
    private Button btn_submit_type, btn_submit_address;
    private ResidenceTypeAdapter residenceTypeAdapter;
    /**
     * The current residence choice; addressForm and getGeoLocationAPI read it, and btn_submit_type
     * is made visible only on the paths that set it.
     */
    private HomeTypeModel homeTypeModel;
    private StudentModel mStudentModel;
    private StudentLocationModel studentLocationModel;
    /**
     * Holds the very objects parsed into studentLocationModel, so selection flags are toggled on
     * them in place.
     */
    private ArrayList<HomeTypeModel> homeTypeModels;
    private RecyclerView recyclerView;
    private LinearLayout lly_address, lly_list, lly_gated_community;
    private TextView tv_selected_Home, tv_city_name;
    private EditText et_block_no, et_community_name, et_hose_no, et_street, et_area, et_pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_location);

        String locationData = Utility.getSharedPrefStringData(this, "STUDENTLOCATIONDATA");
        studentLocationModel = (StudentLocationModel) new StudentlocationParser().parse(locationData, this);
        homeTypeModels = new ArrayList<>();
        // The empty list is replaced at once by the parsed one, which may be null; the check
        // before residenceTypeList covers that.
        homeTypeModels = studentLocationModel.getHomeTypeModels();
        Utility.showLog("city", studentLocationModel.getBranchCity());

        final Intent intent = getIntent();
        // Callers must supply STUDENT_MODEL: the next lines read mStudentModel, which stays null
        // without the extra.
        if (intent.hasExtra("STUDENT_MODEL")) {
            mStudentModel = (StudentModel) intent.getSerializableExtra("STUDENT_MODEL");
        }
        Utility.setSharedPrefStringData(this, "STUDENT_NAME", mStudentModel.getName());
        Utility.setSharedPrefStringData(this, "STUDENT_ADMISSION_NUMBER", mStudentModel.getAdmissionNumber());

        btn_submit_type = findViewById(R.id.btn_submit_type);
        lly_address = findViewById(R.id.lly_address);
        lly_list = findViewById(R.id.lly_list);

        // Each tap hides the list, shows the address section and calls addressForm again, which
        // re-binds the fields and refills them from the saved location, so anything typed earlier
        // is overwritten.
        btn_submit_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lly_address.setVisibility(View.VISIBLE);
                lly_list.setVisibility(View.GONE);
                addressForm();
            }
        });
        // With a null or empty list no adapter is attached, so no type can be chosen and the
        // submit button is never shown by this code.
        if (homeTypeModels != null && homeTypeModels.size() > 0) {
            residenceTypeList();
        }
    }

    /**
     * The first loop adopts a type already flagged as selected in the parsed data, so a returning
     * user can submit without tapping. If several are flagged, the last one wins: flags [false,
     * true, true] leave homeTypeModel at index 2.
     */
    private void residenceTypeList() {

        for (int i = 0; i < homeTypeModels.size(); i++) {
            if (homeTypeModels.get(i).isSelected()) {
                btn_submit_type.setVisibility(View.VISIBLE);
                homeTypeModels.get(i).setSelected(true);
                homeTypeModel = homeTypeModels.get(i);
                studentLocationModel.setType(homeTypeModel.getName());
            }
        }

        recyclerView = findViewById(R.id.rcy_residence_type);
        residenceTypeAdapter = new ResidenceTypeAdapter(HomeLocationActivity.this,
                homeTypeModels, new ResidenceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeTypeModel homeTypeModel1, int position) {

                // Keeps a single selection: the tapped position is flagged and every other item
                // cleared, then the whole list is redrawn. The blank model created first is always
                // replaced, because position lies within the list.
                homeTypeModel = new HomeTypeModel();
                btn_submit_type.setVisibility(View.VISIBLE);
                for (int index = 0; index < homeTypeModels.size(); index++) {
                    if (index == position) {
                        homeTypeModels.get(position).setSelected(true);
                        homeTypeModel = homeTypeModels.get(position);
                        studentLocationModel.setType(homeTypeModel.getName());
                    } else {
                        homeTypeModels.get(index).setSelected(false);
                    }
                }
                residenceTypeAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setHasFixedSize(true);
        residenceTypeAdapter.setHasStableIds(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HomeLocationActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(residenceTypeAdapter);

    }
    /**
     * Prefills every field from the saved location, then labels them by the chosen type's code.
     * "GCA" shows the block field with Community Name, Block No Or Tower Name and Flat No labels.
     * "GCV" uses Villa Name, Block No and Villa No. "IA" hides the block field and uses Apartment
     * Name. Any other code hides the block field and uses House Name. The community section is
     * shown in every case. homeTypeModel and its code must be non-null here.
     */
    private void addressForm() {
        btn_submit_address = findViewById(R.id.btn_submit_address);
        lly_gated_community = findViewById(R.id.lly_gated_community);
        tv_selected_Home = findViewById(R.id.tv_selected_Home);
        tv_city_name = findViewById(R.id.tv_city_name);
        et_community_name = findViewById(R.id.et_community_name);
        et_block_no = findViewById(R.id.et_block_no);
        et_hose_no = findViewById(R.id.et_hose_no);
        et_street = findViewById(R.id.et_street);
        et_area = findViewById(R.id.et_area);
        et_pincode = findViewById(R.id.et_pincode);
        tv_selected_Home.setText(studentLocationModel.getType());
        tv_city_name.setText(studentLocationModel.getBranchCity());
        et_community_name.setText(studentLocationModel.getCommunityName());
        et_block_no.setText(studentLocationModel.getBlockName());
        et_hose_no.setText(studentLocationModel.getFlatNo());
        et_street.setText(studentLocationModel.getAddress1());
        et_area.setText(studentLocationModel.getArea());
        et_pincode.setText(studentLocationModel.getPincode());
        if (homeTypeModel.getCode().equals("GCA") || homeTypeModel.getCode().equals("GCV")) {
            lly_gated_community.setVisibility(View.VISIBLE);
            if (homeTypeModel.getCode().equals("GCA")) {
                et_block_no.setVisibility(View.VISIBLE);
                et_community_name.setHint("Community Name");
                et_block_no.setHint("Block No Or Tower Name");
                et_hose_no.setHint("Flat No");
            }
            if (homeTypeModel.getCode().equals("GCV")) {
                et_community_name.setHint("Villa Name");
                et_block_no.setVisibility(View.VISIBLE);
                et_block_no.setHint("Block No");
                et_hose_no.setHint("Villa No");
            }
        } else {
            if (homeTypeModel.getCode().equals("IA")) {
                et_community_name.setHint("Apartment Name");
            } else {
                et_community_name.setHint("House Name");
            }
            et_block_no.setVisibility(View.GONE);
            et_hose_no.setHint("House No");
            lly_gated_community.setVisibility(View.VISIBLE);
        }
        btn_submit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only house number, pincode and street are required, and any character counts,
                // spaces included; community, block and area may be left empty.
                if (et_hose_no.getText().toString().length() > 0 && et_pincode.getText().toString().length() > 0 &&
                        et_street.getText().toString().length() > 0) {
                    getGeoLocationAPI();
                } else {
                    Utility.showToastMessage(HomeLocationActivity.this, "Please Fill All The Address Fields");
                }
            }
        });
    }

    /**
     * Sends every value as a string, so an id of 42 becomes "42" and a null value becomes the text
     * "null". City comes from the branch city in the saved location, not from the form. A
     * JSONException only prints a stack trace, and then no request is sent.
     */
    private void getGeoLocationAPI() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StudentId", "" + mStudentModel.getId());
            jsonObject.put("Type", ""+homeTypeModel.getName());
            jsonObject.put("TypeId", "" + homeTypeModel.getId());
            jsonObject.put("CommunityName",""+et_community_name.getText().toString());
            jsonObject.put("BlockName",""+et_block_no.getText().toString());
            jsonObject.put("FlatNo", "" + et_hose_no.getText().toString());
            jsonObject.put("Address1", "" + et_street.getText().toString());
            jsonObject.put("Area", "" + et_area.getText().toString());
            jsonObject.put("Pincode", "" + et_pincode.getText().toString());
            jsonObject.put("City", "" + studentLocationModel.getBranchCity());
            GeoLocationCoordinatesParser geoLocationCoordinatesParser = new GeoLocationCoordinatesParser();
            ServerIntractorAsync serverIntractorAsync = new ServerIntractorAsync(HomeLocationActivity.this,
                    Utility.getResourcesString(HomeLocationActivity.this, R.string.please_wait) ,
                    false, "/getGeoCoordinates", jsonObject,
                    APIConstants.REQUEST_TYPE.POST, HomeLocationActivity.this, geoLocationCoordinatesParser);
            // The response is parsed by GeoLocationCoordinatesParser and handed to onComplete.
            Utility.execute(serverIntractorAsync);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onComplete(Model model) {
        if (model != null) {
            if (model instanceof GeoLocationCoordinatesModel) {
                boolean status = ((GeoLocationCoordinatesModel) model).isStatus();
                if (!status) {
                    Intent intent = new Intent(HomeLocationActivity.this, MapStudentLocationActivity.class);
                    intent.putExtra("STUDENT_MODEL", mStudentModel);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
