/*
 * A model that Gson fills, with snake_case keys mapped by @SerializedName. Numeric fields default
 * to 0 and strings and the date to null. Every field has both a getter and a setter.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A question of a survey, a row of survey_questions. name holds the question type (for example
 * 'Numeric' or 'Spinner_Numeric', which the reports look for) and questionName the text shown.
 */
public class SurveyQuestion {
    private int id = 0;
    /**
     * The question_name key fills the question text.
     */
    @SerializedName("question_name")
    private String questionName = null;
    private String name = null;
    /**
     * Should match the id of the Survey the question belongs to.
     */
    @SerializedName("survey_id")
    private int surveyId = 0;
    /**
     * The three concept ids are plain ints and default to 0 when absent.
     */
    @SerializedName("concept_id")
    private int conceptId = 0;
    @SerializedName("concept_class_id")
    private int conceptClassId = 0;
    @SerializedName("concept_data_id")
    private int conceptDataId = 0;
    /**
     * 1 when the question must be answered, 0 otherwise.
     */
    @SerializedName("is_mandatory")
    private int isMandatory = 0;
    /**
     * The is_active key fills active, which is read through isActive().
     */
    @SerializedName("is_active")
    private boolean active = false;
    /**
     * With both bounds absent the range is 0..0, and nothing here checks that min is at most max.
     */
    @SerializedName("min_numeric_value")
    private int minNumericValue = 0;
    @SerializedName("max_numeric_value")
    private int maxNumericValue = 0;
    /**
     * Position of the question within its survey.
     */
    private int index = 0;
    /**
     * Has no JSON key annotation; null until set.
     */
    private Date latestRefreshDate = null;

    public int getConceptClassId() {
        return conceptClassId;
    }

    public int getConceptDataId() {
        return conceptDataId;
    }

    public int getConceptId() {
        return conceptId;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the raw int flag, not a boolean.
     */
    public int getIsMandatory() {
        return isMandatory;
    }

    public Date getLatestRefreshDate() {
        return latestRefreshDate;
    }

    public int getMaxNumericValue() {
        return maxNumericValue;
    }

    public int getMinNumericValue() {
        return minNumericValue;
    }

    public String getName() {
        return name;
    }

    public String getQuestionName() {
        return questionName;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setConceptClassId(int conceptClassId) {
        this.conceptClassId = conceptClassId;
    }

    public void setConceptDataId(int conceptDataId) {
        this.conceptDataId = conceptDataId;
    }

    public void setConceptId(int conceptId) {
        this.conceptId = conceptId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setLatestRefreshDate(Date latestRefreshDate) {
        this.latestRefreshDate = latestRefreshDate;
    }

    public void setMaxNumericValue(int maxNumericValue) {
        this.maxNumericValue = maxNumericValue;
    }

    public void setMinNumericValue(int minNumericValue) {
        this.minNumericValue = minNumericValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }
}
