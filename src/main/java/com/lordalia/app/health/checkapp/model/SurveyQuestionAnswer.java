/*
 * A plain holder for one answer. It has a getter and setter per field and checks no value.
 */
package com.lordalia.app.health.checkapp.model;

/**
 * One answer of an encounter, a row of survey_question_answers. An id of 0 lets the database pick
 * a new one on insert.
 */
public class SurveyQuestionAnswer {
    /**
     * The ids are longs, while questionId is an int.
     */
    private long id = 0;
    private long encounterId = 0;
    private int questionId = 0;
    /**
     * Every answer is kept as text, whatever the question type, and is null until set.
     */
    private String answerValue = null;
    /**
     * Stays 0 until set.
     */
    private int questionIndex = 0;

    public String getAnswerValue() {
        return answerValue;
    }

    public long getEncounterId() {
        return encounterId;
    }

    public long getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public void setEncounterId(long encounterId) {
        this.encounterId = encounterId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
}
