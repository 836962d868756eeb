/*
 * Holds the answer rules for one question: a type string, a raw list of correct answers and a
 * maximum count of answers.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class AnswerSettingsModel extends Model {
    //Questionnaire Related Fields
    private String Type;
    private ArrayList correctAnswers;
    /**
     * Defaults to 0 when never set; no range check is made.
     */
    private int maxAnswers;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ArrayList getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(ArrayList correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public int getMaxAnswers() {
        return maxAnswers;
    }

    public void setMaxAnswers(int maxAnswers) {
        this.maxAnswers = maxAnswers;
    }
}
