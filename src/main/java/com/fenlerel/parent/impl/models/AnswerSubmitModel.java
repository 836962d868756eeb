/*
 * Holds one submitted answer for a question: the question and questionnaire ids, a raw list of
 * answers, a correct flag and a percentage score, each stored without checks.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class AnswerSubmitModel extends Model {
    //Questionnaire Related Fields
    private int QuestionId;
    private String QuestionnaireId;
    private ArrayList CorrectAnswers;
    /**
     * Read with isCorrectAnswer() and written with setCorrectAnswer(); defaults to false.
     */
    private boolean isCorrectAnswer;
    /**
     * Stored as an int, so any fraction is lost before it gets here; there is no bound to 0 to
     * 100, and the default is 0.
     */
    private int percentageCorrect;

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    public int getPercentageCorrect() {
        return percentageCorrect;
    }

    public void setPercentageCorrect(int percentageCorrect) {
        this.percentageCorrect = percentageCorrect;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public String getQuestionnaireId() {
        return QuestionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        QuestionnaireId = questionnaireId;
    }

    public ArrayList getCorrectAnswers() {
        return CorrectAnswers;
    }

    public void setCorrectAnswers(ArrayList correctAnswers) {
        CorrectAnswers = correctAnswers;
    }
}
