package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

/**
 * findById looks a survey up by its id; loadById matches its argument against the type.
 */
public interface SurveyDao extends EntityDao<Survey>
{
    LiveData<List<Survey>> observeActive();

    LiveData<List<Survey>> getAllSurveys();

    LiveData<List<Survey>> getSurveys();

    LiveData<Integer> observeCount();

    Survey findById(int id);

    Survey loadById(int id);

    void deactivateAll();

    void clearAll();
}
