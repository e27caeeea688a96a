package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.EndpointConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.model.Chat;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * ViewModel that loads the person's list of chats.
 */
public class ChatViewModel extends ViewModel {

    public final MutableLiveData<List<Chat>> chats = new MutableLiveData<>();
    public EndpointConfig repository;

    public ChatViewModel(EndpointConfig repository) {
        this.repository = repository;
    }

    /**
     * Asks the server for the person's chats ({base}/api-tarjeta/checkapp/trabajador/{uuid}/) and
     * publishes them; a status other than 1 or a failed request leaves the list as it was.
     */
    public void getChats() {
        repository.loadWorkerUrl();
        repository.loadCredentials();
        String url = repository.workerUrl.replace("{uuid}", repository.uuid);
        repository.api.getUserInfo(url, repository.uuid, repository.token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body != null && body.get("status").toString().equals("1")) {
                    List<Chat> list = new Gson().fromJson(body.get("data"), new ChatListTypeToken(ChatViewModel.this).getType());
                    chats.setValue(list);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e(t, "The chats could not be loaded.");
            }
        });
    }
}
