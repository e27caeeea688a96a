/*
 * Handles the reply to a chat request sent through Retrofit. On HTTP 200, a numeric status of 1
 * reloads the chat through MessagesViewModel.loadChat, and any other status shows the server's
 * mensaje text as a toast on the given view's context. Network failures are logged and their
 * message is toasted; non-200 responses produce no feedback.
 */
package app.viewmodel;

import android.view.View;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import timber.log.Timber;

/**
 * Callback for a chat request; reloads the chat when the backend reports success.
 * */
public class ChatSendCallback implements Callback<JsonObject> {

    public final String chatId;
    public final MessagesViewModel messagesViewModel;
    public final View view;

    public ChatSendCallback(MessagesViewModel messagesViewModel,
                     String chatId,
                     View view) {
        this.messagesViewModel = messagesViewModel;
        this.chatId = chatId;
        this.view = view;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> r) {
        int statusCode = r.code();
        if (statusCode == 200) {
            JsonObject jsonresponse = r.body();

            // JsonElement.toString() returns JSON text, so this matches a numeric 1 but not the
            // string "1", which would serialize with quotes.
            if (jsonresponse.get("status").toString().equals("1")) {
                messagesViewModel.loadChat(chatId);
                return;
            }

            if (jsonresponse.get("status").toString().equals("2")) {
                Toast.makeText(view.getContext(), jsonresponse.get("mensaje").getAsString(), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(view.getContext(), jsonresponse.get("mensaje").getAsString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e(t, "Retrofit call failed. %s.", call.request().toString());
        Toast.makeText(view.getContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
    }
}
