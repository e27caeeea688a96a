package com.lordalia.app.health.checkapp.model;

import x8.b_2;

/**
 * The fields are public and mutable. Without equals or hashCode, instances compare by identity.
 */
public class SurveyEncounterAnswerHeader
{
    @b_2("name")
    public String name=null;

    @b_2("value")
    public String value=null;

    public SurveyEncounterAnswerHeader(){}

    public SurveyEncounterAnswerHeader(String name,String value)
    {
        this.name=name;
        this.value=value;
    }
}
