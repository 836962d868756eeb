/*
 * Holds one parsed quiz question: its ids and text, its option list and answer settings, and,
 * through Model, the reply's message and status. Lists and nested models are stored and returned
 * by reference, so changes made through a getter show in this model.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

/**
 * A quiz question with its options and answer settings; the first parsed model also carries the whole list.
 */
public class QuestionerModel extends Model {
    private String id;
    private String question;
    private String type;
    private String questionnaireId;
    private ArrayList<OptionsModel> optionsModel;
    private AnswerSettingsModel answerSettingsModel;
    /**
     * Stays null unless a parser sets it, so a caller must check for null before iterating it.
     */
    private ArrayList<QuestionerModel> questionsList;
    /** QuestionerAdapter's checked1-4 and disabled1-4 for this question (four options, two answers). */
    private int[] selectionFlags = new int[8];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public ArrayList<OptionsModel> getOptionsModel() {
        return optionsModel;
    }

    public void setOptionsModel(ArrayList<OptionsModel> optionsModel) {
        this.optionsModel = optionsModel;
    }

    public AnswerSettingsModel getAnswerSettingsModel() {
        return answerSettingsModel;
    }

    public void setAnswerSettingsModel(AnswerSettingsModel answerSettingsModel) {
        this.answerSettingsModel = answerSettingsModel;
    }

    public ArrayList<QuestionerModel> getQuestionsList() {
        return questionsList;
    }

    public void setQuestionsList(ArrayList<QuestionerModel> questionsList) {
        this.questionsList = questionsList;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this question's flags
     * directly, with no setter call.
     */
    public int[] getSelectionFlags() {
        return selectionFlags;
    }

    /**
     * Replaces the array outright; nothing checks that the new one has eight entries, so readers
     * indexing up to 7 rely on callers passing a full-length array.
     */
    public void setSelectionFlags(int[] selectionFlags) {
        this.selectionFlags = selectionFlags;
    }
}
