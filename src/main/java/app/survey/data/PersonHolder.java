/*
 * Keeps a survey question answer DAO alongside the app's shared preferences, opened in private
 * mode under the app's preference file name.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dao.SurveyQuestionAnswerDao;

public class PersonHolder {

    public SharedPreferences prefs;

    public SurveyQuestionAnswerDao dao;


    public PersonHolder(Application application, SurveyQuestionAnswerDao dao) {
        this.dao = dao;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
        prefs.getString("pref_currentPersonUUID", "1");

    }
}
