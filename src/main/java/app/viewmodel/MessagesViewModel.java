package app.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.health.listeners.CallbackAdapter;
import app.survey.data.EndpointConfig;
import callbacks.CallbackDispatcher;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.MessageBody;
import com.lordalia.app.health.checkapp.model.MessageMetadata;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import timber.log.Timber;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewModel that loads the status and messages of a chat.
 * */
public class MessagesViewModel extends ViewModel {

    public final MutableLiveData<MessageMetadata> messages = new MutableLiveData<>();
    public EndpointConfig repository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public MessagesViewModel(EndpointConfig repository) {
        this.repository = repository;
    }

    /**
     * Parses the chat response, converts each message's UTC timestamp to local date and time,
     * and publishes the result.
     */
    public static void handleChatResponse(MessagesViewModel viewModel, JsonObject response) {
        // Only a status whose toString() equals "1" counts as success. Any other status shows the
        // server's mensaje as a toast.
        if (response.get("status").toString().equals("1")) {
            JsonElement data = response.get("data");
            MessageMetadata metadata = (MessageMetadata) new Gson().fromJson(data, new MessageMetadataTypeToken(viewModel).getType());
            List<MessageBody> messageBodies = metadata.getMessageBody();
            // A null or empty message list skips conversion, but the metadata is still published
            // below.
            if (messageBodies != null && !messageBodies.isEmpty()) {
                for (MessageBody body : messageBodies) {
                    String utcDateTime = body.getDateCreated();
                    // Each dateTime is parsed as UTC and re-formatted in the device's default
                    // zone. For example, 14:30:00 UTC on a device at UTC-5 becomes 09:30:00.
                    DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String localDate;
                    try {
                        // localDate holds the full date and time, not only the date.
                        localDate = localFormat.format(utcFormat.parse(utcDateTime));
                    } catch (ParseException e) {
                        Timber.e(e, "An error occurred while trying to parse the UTC datetime string.");
                        // A string that fails to parse leaves empty date and time for that
                        // message, and the loop moves on to the next one.
                        localDate = "";
                    }
                    String utcDateTimeForTime = body.getDateCreated();
                    DateFormat utcTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat localTimeFormat = new SimpleDateFormat("HH:mm:ss");
                    utcTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String localTime;
                    try {
                        localTime = localTimeFormat.format(utcTimeFormat.parse(utcDateTimeForTime));
                    } catch (ParseException e) {
                        Timber.e(e, "An error occurred while trying to parse the UTC datetime string.");
                        localTime = "";
                    }
                    body.setDateCreated(localDate);
                    body.setHour(localTime);
                }
            }
            viewModel.messages.setValue(metadata);
        } else {
            Toast.makeText(MyApplication.appContext, response.get("mensaje").getAsString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCleared() {
        // This is the same call loadChat makes before each new request.
        this.disposables.clear();
    }

    public void loadChat(String chatId) {
        // A null chatId does nothing and leaves the current messages in place.
        if (chatId != null) {
            disposables.clear();
            repository.loadChatUrl();
            repository.loadCredentials();
            String url = repository.chatUrl = repository.chatUrl.replace("{chat_id}", chatId);
            Observable<JsonObject> request = repository.api
                    .getUserData(url, repository.token, repository.uuid).subscribeOn(Schedulers.io());
            Scheduler mainThread = AndroidSchedulers.mainThread();
            // Throws NullPointerException here if mainThread is null, before any request is
            // subscribed.
            Objects.requireNonNull(mainThread, "scheduler == null");
            disposables.add(request.observeOn(mainThread)
                    .subscribe(new CallbackAdapter(this, 12),
                            new CallbackDispatcher(this, 16)));
        }
    }

}
