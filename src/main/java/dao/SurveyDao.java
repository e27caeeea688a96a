package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

/**
 * Both findById and getSurvey look up a single survey by an int id.
 */
public interface SurveyDao extends EntityDao<Survey>
{
    LiveData<List<Survey>> observeActive();

    LiveData<List<Survey>> observeUnsynced();

    LiveData<List<Survey>> observeAll();

    LiveData<Integer> observeCount();

    Survey findById(int id);

    Survey loadById(int id);

    void deleteAll();

    void reset();
}
