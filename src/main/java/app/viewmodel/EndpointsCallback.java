/*
 * Receives the asynchronous reply to the endpoint request that EndpointsViewModel enqueues.
 * Failures are only logged. A reply with code 200 is turned into Endpoint objects with Gson, and a
 * name-to-URL map is set on the view model's LiveData.
 */
package app.viewmodel;

import com.lordalia.app.health.checkapp.model.Endpoint;

import java.util.HashMap;
import java.util.List;
import timber.log.Timber;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts the enabled entries of the fetched endpoint list into the view model's endpoint map.
 */
public class EndpointsCallback implements Callback<JsonArray> {

    public final EndpointsViewModel viewModel;

    public EndpointsCallback(EndpointsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFailure(
            Call<JsonArray> call,
            Throwable t
    ) {
        Timber.e(t, "fetchServerEndpoints -> Retrofit call failed.");
    }

    @Override
    public void onResponse(
            Call<JsonArray> call,
            Response<JsonArray> response
    ) {
        // Route is available?
        if (response.code() == 200) {
            // Only the exact code 200 gets here; other success codes such as 201 or 204, and all
            // errors, leave the LiveData without a new value.
            JsonElement jsonResponse = response.body();
            List<Endpoint> list = (List<Endpoint>) new Gson().fromJson(jsonResponse, new TypeToken<List<Endpoint>>() {}.getType());
            HashMap<String, String> properties = new HashMap<>();
            for(Endpoint endpoint : list){
                // State 1 is the enabled marker; if two endpoints share a name, the URL of the
                // later one in the list is kept.
                if(endpoint.getState() == 1){
                    properties.put(endpoint.getName(), endpoint.getUrl());
                }
            }
            // setValue must run on the main thread, and Retrofit on Android delivers callbacks
            // there by default.
            viewModel.endpointsLiveData.setValue(properties);
        }
    }
}
