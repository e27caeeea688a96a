/*
 * Asks the backend to create an alarm set for the current person and stores the returned id in
 * preferences under pref_survey_group_id. The constructor builds the request URL once, from the
 * stored endpoint and the person id. fetchGroupId then builds a fresh OkHttp client with
 * AuthHeaderInterceptor and sends the POST asynchronously. It writes the id only when the reply
 * reports status 1.
 */
package api;

import android.content.Context;
import android.util.Log;

import app.device.ViewUtils;

import com.lordalia.app.health.checkapp.model.GroupIdResponse;

import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import preferences.PreferenceStore;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

public class SurveyGroupFetcher {

    public String endpointUrl;
    public PreferenceStore prefs;
    public Context context;

    public SurveyGroupFetcher(Context c){
        context = c;
        prefs = new PreferenceStore(context);
        endpointUrl = prefs.preferences.getString("pref_selectedEndpointURL", null);
        // The path template is appended to the stored endpoint, and {uuid} is filled in below. For
        // example, person id "abc" makes the path end in crear-conjunto-de-alarma/abc/.
        if (endpointUrl != null) {endpointUrl = ViewUtils.appendAndGet(new StringBuilder(), endpointUrl, "/api-tarjeta/checkapp/crear-conjunto-de-alarma/{uuid}/");}

        // The replace below runs only when the endpoint preference exists; otherwise endpointUrl
        // stays null. An unset person id puts "1" in the path.
        String userID = prefs.preferences.getString("pref_currentPersonUUID", "1");
       if (endpointUrl != null) {endpointUrl = endpointUrl.replace("{uuid}",userID);}

    }

    public void fetchGroupId() {
        Log.v(SurveyGroupFetcher.class.getSimpleName(), String.format("--dfg %s%s", SurveyGroupFetcher.class.getSimpleName(), ".SET STATUS GUIDE ..."));
        String endpoint = endpointUrl;
        Context context = this.context;

        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder httpClientBuilder = httpClient.newBuilder();

        // The interceptor reads the person id and token through its own PreferenceStore, and it
        // adds those per-user headers only because context is set here.
        AuthHeaderInterceptor interceptor = new AuthHeaderInterceptor();
        interceptor.context = context;
        interceptor.prefs = new PreferenceStore(context);

        httpClientBuilder.addInterceptor(interceptor);
        // Redirects are not followed, so a 3xx reply reaches onResponse as unsuccessful and
        // nothing is stored.
        httpClientBuilder.followRedirects(false);
        TimeUnit unit = TimeUnit.SECONDS;
        httpClientBuilder.readTimeout(120L, unit);
        httpClientBuilder.writeTimeout(120L, unit);
        OkHttpClient client = httpClientBuilder.build();

        // Retrofit.Builder.baseUrl rejects a null endpoint, so the endpoint preference must be
        // set. The same absolute URL is passed through @Url below, so it is also the URL the
        // request actually targets.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(endpoint);
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);
        Retrofit retrofit = builder.build();
        CheckAppApi statusGuideApi = retrofit.create(CheckAppApi.class);

        Call<GroupIdResponse> call = statusGuideApi.createGroupId(endpointUrl);

        call.enqueue(new Callback<GroupIdResponse>() {
            @Override
            public void onResponse(Call<GroupIdResponse> call, Response<GroupIdResponse> response) {
                // Retrofit runs this callback on the Android main thread. A non-2xx reply is
                // ignored without logging.
                if(response.isSuccessful()){

                    if(response.body().getStatus() == 1){
                        prefs.editor.putString("pref_survey_group_id",response.body().getData().getAlarmIdSet());
                        prefs.editor.apply();
                        Log.i("GROUPID",prefs.preferences.getString("pref_survey_group_id",""));
                    }else{
                        Log.e("GROUPID","Error");
                    }

                }
            }
            @Override
            public void onFailure(Call<GroupIdResponse> call, Throwable t) {

            }
        });



    }


}
