/*
 * Parses a JSON array of test and exam rows into one TestsModel that carries a list of TestsModel
 * rows and a status message. A null or empty reply skips parsing and returns the holder with
 * nothing set. On success the message is "success", and on any exception it is the raw reply. The
 * list is attached only after every row has parsed, so a failure part way through leaves it
 * unattached.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.TestsModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestsAndExamsParser implements Parser<Model>  {

    TestsModel testsModel = new TestsModel();
    private ArrayList<TestsModel> models = new ArrayList<>();

    @Override
    public Model parse(String response, Context context) {
        if(!Utility.isValueNullOrEmpty(response)) {
            try {
                JSONArray jsonResponse = new JSONArray(response);
                // An empty array still gives "success", but with no list attached.
                if (jsonResponse.length() > 0) {
                    for (int i = 0; i < jsonResponse.length(); i++) {
                        // Rows are read as JSON objects in array order, so the list keeps the
                        // reply's order.
                        JSONObject jsonObject = (JSONObject) jsonResponse.get(i);
                        // Each row gets its own instance, and the field only carries the list.
                        TestsModel testModel = new TestsModel();
                        // Each key is copied only when present, so absent ones keep the row's
                        // defaults.
                        if (jsonObject.has("Title")) {
                            testModel.setTitle(jsonObject.optString("Title"));
                        }
                        if (jsonObject.has("Type")) {
                            testModel.setType(jsonObject.optString("Type"));
                        }
                        if (jsonObject.has("TestDate")) {
                            testModel.setTestDate(jsonObject.optString("TestDate"));
                        }
                        if (jsonObject.has("TestTime")) {
                            testModel.setTestTime(jsonObject.optString("TestTime"));
                        }
                        if (jsonObject.has("Syllabus")) {
                            testModel.setSyllabus(jsonObject.optString("Syllabus"));
                        }

                        if (jsonObject.has("CreatedBy")) {
                            testModel.setCreatedBy(jsonObject.optString("CreatedBy"));
                        }
                        if (jsonObject.has("CreatedDate")) {
                            testModel.setCreatedDate(jsonObject.optString("CreatedDate"));
                        }
                        models.add(testModel);
                    }
                    testsModel.setTestsModelArrayList(models);
                }
                // This is reached only when the reply is a valid array, whether or not it held
                // rows.
                testsModel.setMessage("success");
            } catch (Exception e) {
                e.printStackTrace();
                testsModel.setMessage(response);
            }
        }
        return testsModel;
    }
}
