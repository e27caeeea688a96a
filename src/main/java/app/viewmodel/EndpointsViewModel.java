package app.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import app.survey.data.SurveyRepositoryHolder;

import com.lordalia.app.health.checkapp.app.MyApplication;

import java.util.Map;
import com.google.gson.JsonArray;
import retrofit2.Call;
import androidx.lifecycle.MutableLiveData;

/**
 * Loads the server's enabled endpoints into {@link #endpointsLiveData}.
 */
public class EndpointsViewModel extends ViewModel {

    /**
     * Supplies the repository that issues the endpoint request in the constructor.
     */
    public SurveyRepositoryHolder surveyRepositoryHolder;

    public MutableLiveData<Map<String, String>> endpointsLiveData;

    public EndpointsViewModel(
            SurveyRepositoryHolder surveyRepositoryHolder
    ) {
        this.surveyRepositoryHolder = surveyRepositoryHolder;
        final SharedPreferences prefs2
                = MyApplication.appContext.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs2.edit();
        // Fetch the server's endpoint list.
        this.endpointsLiveData = new MutableLiveData<>();
        // The request starts as soon as the view model is constructed, so each new instance
        // fetches the list again.
        final Call<JsonArray> call = this.surveyRepositoryHolder.repository.fetchUrl("https://api.health.example/api/connections/");
        call.enqueue(new EndpointsCallback(EndpointsViewModel.this));
    }
}
