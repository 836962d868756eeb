/*
 * Reads the result of submitting an answer from a JSON object into an AnswerSubmitModel held in a
 * field, setting only the keys that are present.
 */
package com.fenlerel.parent.impl.parsers;

import android.content.Context;

import com.fenlerel.parent.impl.models.AnswerSubmitModel;
import com.fenlerel.parent.impl.models.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSubmitParser implements Parser<Model> {
    AnswerSubmitModel answerSubmitModel = new AnswerSubmitModel();

    @Override
    public AnswerSubmitModel parse(String response, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("isCorrectAnswer")) {
                answerSubmitModel.setCorrectAnswer(jsonObject.optBoolean("isCorrectAnswer"));
            }
            if (jsonObject.has("percentageCorrect")) {
                answerSubmitModel.setPercentageCorrect(jsonObject.optInt("percentageCorrect"));
            }
            if (jsonObject.has("QuestionId")) {
                answerSubmitModel.setQuestionId(jsonObject.optInt("QuestionId"));
            }
            if (jsonObject.has("QuestionnaireId")) {
                answerSubmitModel.setQuestionnaireId(jsonObject.optString("QuestionnaireId"));
            }
            if (jsonObject.has("CorrectAnswers")) {
                // getJSONArray throws when CorrectAnswers is not an array; the catch then returns
                // the model with only the fields set before this point.
                JSONArray correctAnswers = jsonObject.getJSONArray("CorrectAnswers");
                // The raw list keeps each element as org.json returns it, so answers may be
                // strings, numbers or nested JSON values.
                ArrayList list = new ArrayList<>();
                for (int i = 0; i < correctAnswers.length(); i++) {
                    list.add(correctAnswers.get(i));
                }
                answerSubmitModel.setCorrectAnswers(list);
            }
        } catch (JSONException e) {
            // No message is set on failure, so the caller sees only whichever fields were filled
            // before the error.
            e.printStackTrace();
        }
        return answerSubmitModel;
    }
}
