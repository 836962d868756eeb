/*
 * Converts a JSON array of questions into QuestionerModel items, each with its options and answer
 * settings, and returns them through one holder model. For a question whose Type is boolean,
 * option values are read as booleans; for other types they are read as text. The question's Type
 * is therefore read before its options. The holder and its list are fields, so repeated calls on
 * one instance append to the same list.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.AnswerSettingsModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.OptionsModel;
import com.fenlerel.parent.impl.models.QuestionerModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionerParser implements Parser<Model> {
    /**
     * This field receives the questions list and is the one returned.
     */
    QuestionerModel questionerModel = new QuestionerModel();
    /**
     * Never cleared; each call appends this call's questions after any from earlier calls on the
     * same instance.
     */
    ArrayList<QuestionerModel> questionerModelArr = new ArrayList<QuestionerModel>();

    @Override
    public Model parse(String data, Context ctx) {
        // There is no null or empty check, and no message is set on any path; a JSONException
        // stops adding questions and returns the holder as it stands.
        try {
            JSONArray jsonArray = new JSONArray(data);
            if(jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    // One model per question, added to the shared list below.
                    QuestionerModel questionModel = new QuestionerModel();
                    JSONObject questionerObj = (JSONObject) jsonArray.get(i);
                    if(questionerObj.has("Id")){
                        questionModel.setId(questionerObj.optString("Id"));
                    }
                    if(questionerObj.has("Question")){
                        questionModel.setQuestion(questionerObj.optString("Question"));
                    }
                    if(questionerObj.has("Type")){
                        questionModel.setType(questionerObj.optString("Type"));
                    }

                    if(questionerObj.has("QuestionnaireId")){
                        questionModel.setQuestionnaireId(questionerObj.optString("QuestionnaireId"));
                    }


                    // Options are kept in array order, and each option's Name, Id and Value are
                    // copied only when present.
                    if(questionerObj.has("Options")){
                        JSONArray optionsArr = questionerObj.optJSONArray("Options");
                        Utility.showLog("<><>>", "Options : " +optionsArr);

                        ArrayList<OptionsModel> optionsModelArr = new ArrayList<OptionsModel>();
                        for(int j = 0; j < optionsArr.length(); j++){
                            OptionsModel optionsModel = new OptionsModel();
                            JSONObject optionsObj = (JSONObject) optionsArr.get(j);
                            if(optionsObj.has("Name")){
                                optionsModel.setName(optionsObj.optString("Name"));
                            }
                            if(optionsObj.has("Id")){
                                optionsModel.setId(optionsObj.optString("Id"));
                            }
                            if(optionsObj.has("Value")){
                                // The branch follows the Type read above. For "boolean" the value
                                // goes through optBoolean to setValue, so "true" gives true. For
                                // any other type, setValues keeps the raw text, e.g. 3 becomes
                                // "3".
                                if(questionModel.getType().equals("boolean")){
                                    optionsModel.setValue(optionsObj.optBoolean("Value"));
                                } else {
                                    optionsModel.setValues(optionsObj.optString("Value"));
                                }
                            }


                            Utility.showLog("<><>>", "Options : " +optionsObj.optString("Name"));
                            Utility.showLog("<><>>", "optionsObj.optString value : " +optionsObj.optString("Value"));

                            optionsModelArr.add(optionsModel);
                        }
                        questionModel.setOptionsModel(optionsModelArr);

                    }

                    // An AnswerSettings key yields a settings model on the question even when its
                    // value is null or not an object, unless reading CorrectAnswers throws.
                    if(questionerObj.has("AnswerSettings")){
                        JSONObject setObj = questionerObj.optJSONObject("AnswerSettings");
                        AnswerSettingsModel answerSettingsModel = new AnswerSettingsModel();
                        // Settings that are null or not an object keep the defaults, as an
                        // empty object does.
                        if(setObj != null && setObj.has("CorrectAnswers")){
                            // this is a JSONArray
                            JSONArray jsonArrayCorAns = setObj.getJSONArray("CorrectAnswers");

                            // getJSONArray above throws JSONException when CorrectAnswers is not
                            // an array, which ends the whole parse. Otherwise entries keep their
                            // JSON types in array order, with numbers staying numbers and strings
                            // staying strings.
                            ArrayList<Object> list = new ArrayList<>();
                            for(int j = 0; j < jsonArrayCorAns.length(); j++){
                                list.add(jsonArrayCorAns.get(j));
                            }
                            answerSettingsModel.setCorrectAnswers(list);


                        }


                        // optInt gives 0 for a MaxAnswers value that is not numeric.
                        if(setObj != null && setObj.has("MaxAnswers")){
                            answerSettingsModel.setMaxAnswers(setObj.optInt("MaxAnswers"));
                        }
                        // The settings carry the question's Type as well, copied from the question
                        // object rather than from the settings.
                        if(questionerObj.has("Type")){
                            answerSettingsModel.setType(questionerObj.optString("Type"));
                        }
                        questionModel.setAnswerSettingsModel(answerSettingsModel);

                    }
                    // Each question is appended even when none of its keys were present.
                    questionerModelArr.add(questionModel);
                }
                // The list is attached only for a non-empty array. A parse that fails midway
                // leaves the questions added so far in the shared list without attaching it on
                // that call.
                questionerModel.setQuestionsList(questionerModelArr);
            }

        } catch (JSONException e) {
            // Only a stack trace is printed; the returned holder carries no error message.
            e.printStackTrace();
        }
        return questionerModel;
    }
}
