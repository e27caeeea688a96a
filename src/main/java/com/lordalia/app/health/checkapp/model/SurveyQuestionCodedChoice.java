/*
 * A model that Gson fills through @SerializedName. A getter and setter exist for every field, and
 * nothing checks any value.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A choice offered for a coded question, a row of survey_question_coded_choices. The id is null
 * when the server sent none; an id of 0 lets the database pick a new one on insert.
 */
public class SurveyQuestionCodedChoice {
    /**
     * Boxed, so null is possible, unlike the primitive ints below.
     */
    private Integer id = null;
    @SerializedName("question_name")
    private String questionName = null;
    /**
     * Both name and locale have no annotation and read keys spelled like the fields.
     */
    private String name = null;
    private String locale = null;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("survey_id")
    private int surveyId = 0;
    /**
     * The choice's own concept, the answer sent when it is picked: the server's answer_concept_id
     * (its concept_id is the question's).
     */
    @SerializedName("answer_concept_id")
    private int conceptId = 0;
    /**
     * Not filled from answer_concept_id, which goes to conceptId. It keeps only what
     * setAnswerConceptId stores, and is null until then.
     */
    private Integer answerConceptId = null;
    /**
     * The question_id key fills questionId, which defaults to 0 when absent.
     */
    @SerializedName("question_id")
    private int questionId = 0;
    /**
     * Null until set.
     */
    private Date latestRefreshDate = null;

    public Integer getAnswerConceptId() {
        return answerConceptId;
    }

    public int getConceptId() {
        return conceptId;
    }

    public Integer getId() {
        return id;
    }

    public Date getLatestRefreshDate() {
        return latestRefreshDate;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setAnswerConceptId(Integer answerConceptId) {
        this.answerConceptId = answerConceptId;
    }

    public void setConceptId(int conceptId) {
        this.conceptId = conceptId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatestRefreshDate(Date latestRefreshDate) {
        this.latestRefreshDate = latestRefreshDate;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }
}
