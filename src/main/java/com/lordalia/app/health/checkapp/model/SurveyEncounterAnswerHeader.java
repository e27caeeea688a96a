/*
 * Carries a name and value pair in public fields that callers read and write directly, mapped to
 * the JSON keys name and value.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class SurveyEncounterAnswerHeader
{
    @SerializedName("name")
    public String name=null;

    @SerializedName("value")
    public String value=null;

    public SurveyEncounterAnswerHeader(){}

    public SurveyEncounterAnswerHeader(String name,String value)
    {
        this.name=name;
        this.value=value;
    }
}
