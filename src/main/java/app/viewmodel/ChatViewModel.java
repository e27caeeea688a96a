/*
 * Loads the person's chat list from the server and publishes it through the chats LiveData.
 * getChats refreshes the endpoint URL and credentials held by the EndpointConfig, fills the uuid
 * into the worker URL, and runs the request on the io scheduler with results observed on the main
 * thread. onJsonReceived turns a reply into the list or a toast. Each call clears earlier
 * subscriptions first, and onCleared clears them when the view model goes away.
 */
package app.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.EndpointConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Chat;

import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewModel that loads the person's list of chats.
 */
public class ChatViewModel extends ViewModel {

    /**
     * onJsonReceived writes this with setValue, which LiveData allows only on the main thread.
     */
    public final MutableLiveData<List<Chat>> chats = new MutableLiveData<>();
    /**
     * Its workerUrl, token, uuid and api are read in getChats only after its two load calls.
     */
    public EndpointConfig repository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public ChatViewModel(EndpointConfig repository) {
        this.repository = repository;
    }

    /**
     * Publishes the chats of a successful reply; any other status shows the server's mensaje as a
     * toast and leaves the list as it was.
     */
    public static void onJsonReceived(ChatViewModel viewModel, JsonObject response) {
        // Only a status of 1 counts as success; the data element of the reply is then decoded as
        // the list.
        if (response.get("status").toString().equals("1")) {
            // The type token carries the List<Chat> element type that Gson needs at run time; a
            // missing data element gives a null list.
            List<Chat> list = new Gson().fromJson(response.get("data"), new ChatListTypeToken(viewModel).getType());
            viewModel.chats.setValue(list);
        } else {
            // The toast uses the application context, since this static method holds no view.
            Toast.makeText(MyApplication.appContext, response.get("mensaje").getAsString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCleared() {
        // Disposes any running request, so no reply reaches a view model that is gone.
        this.disposables.clear();
    }

    /**
     * Asks the server for the person's chats ({base}/api-tarjeta/checkapp/trabajador/{uuid}/).
     */
    public void getChats() {
        // Drops any earlier request still running, so only the latest reply is handled.
        disposables.clear();
        // Both loads must run before the fields they fill are read below.
        repository.loadWorkerUrl();
        repository.loadCredentials();
        // For a workerUrl ending in trabajador/{uuid}/ and the uuid abc, this gives
        // trabajador/abc/.
        String url = repository.workerUrl.replace("{uuid}", repository.uuid);
        // The request itself runs on the io scheduler, off the main thread.
        Observable<JsonObject> request = repository.api
                .getChatStatus(url, repository.token, repository.uuid).subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        Objects.requireNonNull(mainThread, "scheduler == null");
        // The first consumer receives each reply and the second any error, both on the main
        // thread; the subscription is kept so clear can cancel it.
        disposables.add(request.observeOn(mainThread)
                .subscribe(new app.crashreport.CallbackDispatcher(this, 0),
                        new callbacks.CallbackDispatcher(this, 16)));
    }
}
