/*
 * Adds a question index, serialized as index_question, to the name and value inherited from
 * SurveyEncounterAnswerHeader; Gson writes the superclass fields too, so the JSON carries all
 * three keys.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class SurveyEncounterAnswer extends SurveyEncounterAnswerHeader
{
    @SerializedName("index_question")
    private int questionIndex=0;

    public SurveyEncounterAnswer(){}

    public SurveyEncounterAnswer(String name,String value,int questionIndex)
    {
        super(name, value);

        this.questionIndex=questionIndex;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
}
