/*
 * Takes the survey question coded-choice DAO from the app-wide Room database returned by
 * getInstance and exposes it in a public field.
 */
package app.survey.data;

import android.app.Application;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.SurveyQuestionCodedChoiceDao;

public class DaoProvider {

    public SurveyQuestionCodedChoiceDao dao;

    public DaoProvider(Application application) {
        dao = CheckAppRoomDatabase.getInstance(application).getSurveyQuestionCodedChoiceDao();
    }
}
