/*
 * Parses the login reply into a LoginModel and saves parts of it to shared preferences along the
 * way: the whole reply, the login Id, the token and the first student's Id. Each Students element
 * becomes a StudentModel, filled field by field from whichever keys are present. Each student also
 * gets nested lists for roles, pick and drop coordinates and localized names, plus an object for
 * the app feature. The status code is 200 once the body parses as an object and 204 when a
 * JSONException occurs. The model is a field, so repeated calls on one instance write into and
 * return the same object.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.LocalModel;
import com.fenlerel.parent.impl.models.LoginModel;
import com.fenlerel.parent.impl.models.PhotosModel;
import com.fenlerel.parent.impl.models.RolesOrParentAppFeatureModel;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser implements Parser<LoginModel> {
    /**
     * Shared result object; values from an earlier call stay on it unless a later reply overwrites
     * them.
     */
    LoginModel mLoginModel = new LoginModel();
    @Override
    public LoginModel parse(String data, Context ctx) {

        // Null or empty data skips everything, so this call sets no status code or message and the
        // model is returned as it was.
        if(!Utility.isValueNullOrEmpty(data)){
            JSONObject jObj;
            try {
                jObj = new JSONObject(data);
                // Stored only once the body parses, so an error reply keeps the last student list.
                Utility.setSharedPrefStringData(ctx, "LOGIN_JSON", data);
                // 200 is set before any field is read, and a JSONException anywhere below resets
                // it to 204 in the catch block.
                mLoginModel.setStatusCode(200);
                if(jObj.has("Id")){
                    mLoginModel.setId(jObj.optInt("Id"));
                    // The preference gets the Id as the text optString gives, while the model gets
                    // it as an int; optInt yields 0 for a non-numeric Id.
                    Utility.setSharedPrefStringData(ctx, "LOGIN_ID", jObj.optString("Id"));
                }
                if(jObj.has("Token")){
                    // The token is written only when present, so a reply without Token leaves any
                    // earlier saved token in place.
                    Utility.setSharedPrefStringData(ctx, "TOKEN", jObj.optString("Token"));
                }
                if(jObj.has("Students")){
                    JSONArray studentAry = jObj.optJSONArray("Students");
                    // An empty Students array, or one that is null or not an array, leaves the
                    // students list unset on the model.
                    if (studentAry != null && studentAry.length() > 0) {
                        // A fresh list is built on each call and replaces the model's list only at
                        // the end of the loop.
                        ArrayList<StudentModel> studentModelArr = new ArrayList<StudentModel>();
                        for (int i = 0; i < studentAry.length(); i++) {
                            // getJSONObject throws JSONException for an element that is not an
                            // object. That sends the whole parse to the catch block with status
                            // 204, after the earlier preference writes have already happened.
                            JSONObject studentObj = studentAry.getJSONObject(i);
                                StudentModel mStudentModel = new StudentModel();
                                if(studentObj.has("Id")){
                                    mStudentModel.setId(studentObj.optInt("Id"));
                                    // Only the first student's Id is saved as STUDENT_ID, and only
                                    // when that student has an Id key; otherwise the earlier saved
                                    // value remains.
                                    if(i == 0){
                                        // Appending an empty string turns the int into its decimal
                                        // text, e.g. 42 becomes "42".
                                        Utility.setSharedPrefStringData(ctx, "STUDENT_ID", studentObj.optInt("Id")+"");
                                    }
                                }
                                // Each field below is set only when its key exists, so absent keys
                                // leave the StudentModel's defaults. optInt converts a numeric
                                // string, so an OrganizationId of "7" becomes 7.
                                if(studentObj.has("OrganizationId")){
                                    mStudentModel.setOrganizationId(studentObj.optInt("OrganizationId"));
                                }
                                if(studentObj.has("BranchId")){
                                    mStudentModel.setBranchId(studentObj.optInt("BranchId"));
                                }
                                if(studentObj.has("ZoneId")){
                                    mStudentModel.setZoneId(studentObj.optInt("ZoneId"));
                                }
                                if(studentObj.has("ClassId")){
                                    mStudentModel.setClassId(studentObj.optInt("ClassId"));
                                }
                                if(studentObj.has("Name")){
                                    mStudentModel.setName(studentObj.optString("Name"));
                                }
                                if(studentObj.has("RollNo")){
                                    mStudentModel.setRollNo(studentObj.optString("RollNo"));
                                }
                                if(studentObj.has("AdmissionNumber")){
                                    mStudentModel.setAdmissionNumber(studentObj.optString("AdmissionNumber"));
                                }
                                if(studentObj.has("Standard")){
                                    mStudentModel.setStandard(studentObj.optString("Standard"));
                                }
                                if(studentObj.has("Section")){
                                    mStudentModel.setSection(studentObj.optString("Section"));
                                }
                                if(studentObj.has("Gender")){
                                    mStudentModel.setGender(studentObj.optString("Gender"));
                                }
                                if(studentObj.has("ParentName")){
                                    mStudentModel.setParentName(studentObj.optString("ParentName"));
                                }
                                if(studentObj.has("ClassId")){
                                    mStudentModel.setClassId(studentObj.optInt("ClassId"));
                                }
                                if(studentObj.has("PrimaryContact")){
                                    mStudentModel.setPrimaryContact(studentObj.optString("PrimaryContact"));
                                }
                                if(studentObj.has("SecondaryContact")){
                                    mStudentModel.setSecondaryContact(studentObj.optString("SecondaryContact"));
                                }
                                // optBoolean accepts true or false and the strings "true" or
                                // "false" in any letter case; anything else gives false.
                                if(studentObj.has("IsMessOpted")){
                                    mStudentModel.setMessOpted(studentObj.optBoolean("IsMessOpted"));
                                }
                                if(studentObj.has("IsTransportOpted")){
                                    mStudentModel.setTransportOpted(studentObj.optBoolean("IsTransportOpted"));
                                }
                                if(studentObj.has("PickPoint")){
                                    mStudentModel.setPickPoint(studentObj.optString("PickPoint"));
                                }
                                if(studentObj.has("PickArea")){
                                    mStudentModel.setPickArea(studentObj.optString("PickArea"));
                                }
                                if(studentObj.has("DropArea")){
                                    mStudentModel.setDropArea(studentObj.optString("DropArea"));
                                }
                                if(studentObj.has("DropPoint")){
                                    mStudentModel.setDropPoint(studentObj.optString("DropPoint"));
                                }
                                if(studentObj.has("IdentificationId")){
                                    mStudentModel.setIdentificationId(studentObj.optString("IdentificationId"));
                                }

                                // Only the presence of Photo is checked: the student gets a new
                                // PhotosModel, and the key's value is not read.
                                if(studentObj.has("Photo")){
                                    PhotosModel mPhotosModel = new PhotosModel();
                                    mStudentModel.setPhotos(mPhotosModel);
                                }
                                if(studentObj.has("Roles")){
                                    JSONArray rolesAry = studentObj.optJSONArray("Roles");
                                    // An empty Roles array leaves the roles list unset. Each entry
                                    // must be an object, or getJSONObject throws and the parse
                                    // ends with 204.
                                    if (rolesAry.length() > 0) {
                                        ArrayList<RolesOrParentAppFeatureModel> rolesModelArr = new ArrayList<RolesOrParentAppFeatureModel>();
                                        for (int j = 0; j < rolesAry.length(); j++) {
                                            JSONObject roleObj = rolesAry.getJSONObject(j);
                                            RolesOrParentAppFeatureModel mRoleModel = new RolesOrParentAppFeatureModel();
                                            // Role Id and Name are copied only when present, so a
                                            // role without them keeps the model's defaults.
                                            if(roleObj.has("Id")){
                                                mRoleModel.setId(roleObj.optInt("Id"));
                                            }
                                            if(roleObj.has("Name")){
                                                mRoleModel.setName(roleObj.optString("Name"));
                                            }
                                            rolesModelArr.add(mRoleModel);
                                        }
                                        mStudentModel.setRoles(rolesModelArr);
                                    }
                                }
                                if(studentObj.has("Area")){
                                    mStudentModel.setArea(studentObj.optString("Area"));
                                }
                                if(studentObj.has("UpdatedBy")){
                                    mStudentModel.setUpdatedBy(studentObj.optString("UpdatedBy"));
                                }
                                if(studentObj.has("PickCoordinates")){
                                    JSONArray pickAry = studentObj.optJSONArray("PickCoordinates");
                                    // The pick list keeps the array's order. getDouble also
                                    // converts numeric strings such as "17.4", but throws
                                    // JSONException for other text, ending the parse with 204.
                                    if (pickAry.length() > 0) {
                                        ArrayList<Double> pickAryList = new ArrayList<Double>();
                                        for (int j = 0; j < pickAry.length(); j++) {

                                            // getDouble takes whole numbers such as 17 as well as
                                            // 17.45.
                                            pickAryList.add(pickAry.getDouble(j));
                                        }
                                        mStudentModel.setPickCoordinates(pickAryList);
                                    }
                                }
                                if(studentObj.has("DropCoordinates")){
                                    JSONArray dropAry = studentObj.optJSONArray("DropCoordinates");
                                    // Drop coordinates follow the same rules as pick coordinates,
                                    // in their own list.
                                    if (dropAry.length() > 0) {
                                        ArrayList<Double> dropAryList = new ArrayList<Double>();
                                        for (int j = 0; j < dropAry.length(); j++) {

                                            dropAryList.add(dropAry.getDouble(j));
                                        }
                                        mStudentModel.setDropCoordinates(dropAryList);
                                    }
                                }
                                if(studentObj.has("Name_locale")){
                                    JSONArray localeAry = studentObj.optJSONArray("Name_locale");
                                    // Each Name_locale entry becomes a LocalModel holding its name
                                    // and lang code when present; an empty array leaves the list
                                    // unset.
                                    if (localeAry.length() > 0) {
                                        ArrayList<LocalModel> localModelArr = new ArrayList<LocalModel>();
                                        for (int j = 0; j < localeAry.length(); j++) {
                                            JSONObject localeObj = localeAry.getJSONObject(j);
                                            LocalModel mLocalModel = new LocalModel();
                                            if(localeObj.has("Name")){
                                                mLocalModel.setName(localeObj.optString("Name"));
                                            }
                                            if(localeObj.has("lang")){
                                                mLocalModel.setLang(localeObj.optString("lang"));
                                            }
                                            localModelArr.add(mLocalModel);
                                        }
                                        mStudentModel.setLocalLanguages(localModelArr);
                                    }
                                }
                                // This sets Area whether or not the key exists, so a student
                                // without Area ends with the empty string optString returns for a
                                // missing key.
                                mStudentModel.setArea(studentObj.optString("Area"));
                                if(studentObj.has("EscortId")){
                                    mStudentModel.setEscortId(studentObj.optString("EscortId"));
                                }

                                if(studentObj.has("ParentAppFeature")){
                                    // The feature object is built whenever the key exists, with Id
                                    // and Name copied only when present.
                                    JSONObject parentAppObj = studentObj.optJSONObject("ParentAppFeature");
                                    RolesOrParentAppFeatureModel mFeatureModel = new RolesOrParentAppFeatureModel();
                                    if(parentAppObj.has("Id")){
                                        // Id is read as text and converted with Integer.parseInt,
                                        // so "12" and 12 both give 12. Text that is not a whole
                                        // number throws NumberFormatException, which the
                                        // JSONException handler below does not catch.
                                        mFeatureModel.setId(Integer.parseInt(parentAppObj.optString("Id")));
                                    }
                                    if(parentAppObj.has("Name")){
                                        mFeatureModel.setName(parentAppObj.optString("Name"));
                                    }

                                    mStudentModel.setParentAppFeatureModel(mFeatureModel);
                                }


                                studentModelArr.add(mStudentModel);
                        }
                        // The list is attached only after every student is parsed, so a failure
                        // midway leaves the students list as it was before this call.
                        mLoginModel.setStudents(studentModelArr);
                    }
                }
                // success is set even when the reply has none of the Id, Token or Students keys.
                mLoginModel.setMessage("success");

            } catch (JSONException e) {
                // 204 with the raw data as message marks a reply that could not be read as a JSON
                // object, e.g. a plain error string.
                mLoginModel.setStatusCode(204);
                // Double quotes become spaces, so a body of "Invalid user" with its quotes reads
                // as " Invalid user " in the message.
                mLoginModel.setMessage(data.replace('"',' '));
                e.printStackTrace();
            }
        }
        return mLoginModel;
    }
}
