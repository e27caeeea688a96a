/*
 * A model that Gson fills from the server's JSON. Fields with @SerializedName read the snake_case
 * key given there; the others read a key spelled like the field under Gson's default naming. Every
 * field has a getter, but only the scalar fields have setters.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A survey as stored in the surveys table. The question and coded-choice lists only come with the
 * server's answer (read through Gson) and have no column; the DAO keeps them in their own tables.
 */
public class Survey {
    /**
     * Stays 0 until set.
     */
    private int id = 0;
    /**
     * Kept as the server's text and never parsed into a Date.
     */
    @SerializedName("start_date")
    private String startDate = null;
    private String description = null;
    private String name = null;
    /**
     * Survey type as a bare int with no meaning attached in this class.
     */
    private int type = 0;
    private boolean published = false;
    /**
     * The JSON key is_active fills active, which is read through isActive().
     */
    @SerializedName("is_active")
    private boolean active = false;
    /**
     * Stays 0 when the JSON has no fill_out_limit.
     */
    @SerializedName("fill_out_limit")
    private int fillOutLimit = 0;
    /**
     * Null when the survey has no category; category 0 is a real category.
     */
    @SerializedName("category_id")
    private Integer categoryId = null;
    @SerializedName("category_name")
    private String categoryName = null;
    private Date latestRefreshDate = null;
    /**
     * Neither list has a setter. Only reflective field filling such as Gson's sets them, so a
     * Survey built in code keeps null lists.
     */
    @SerializedName("querylist")
    private List<SurveyQuestion> questions = null;
    @SerializedName("code")
    private List<SurveyQuestionCodedChoice> codedChoices = null;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns null when the answer lacked a code array.
     */
    public List<SurveyQuestionCodedChoice> getCodedChoices() {
        return codedChoices;
    }

    public String getDescription() {
        return description;
    }

    public int getFillOutLimit() {
        return fillOutLimit;
    }

    public int getId() {
        return id;
    }

    public Date getLatestRefreshDate() {
        return latestRefreshDate;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the answer lacked a querylist.
     */
    public List<SurveyQuestion> getQuestions() {
        return questions;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPublished() {
        return published;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFillOutLimit(int fillOutLimit) {
        this.fillOutLimit = fillOutLimit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatestRefreshDate(Date latestRefreshDate) {
        this.latestRefreshDate = latestRefreshDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
