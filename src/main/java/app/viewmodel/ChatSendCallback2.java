/*
 * Retrofit callback for the request that creates a chat: a 200 reply with status 1 makes the
 * ChatViewModel reload its chats, any other status toasts the server's mensaje, and a network
 * failure is logged and toasted. The view supplies only the context for the toasts.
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
 * Callback for a new chat; reloads the list of chats when the backend reports success.
 * */
public class ChatSendCallback2 implements Callback<JsonObject> {

    public final ChatViewModel chatViewModel;
    public final View view;

    public ChatSendCallback2(ChatViewModel chatViewModel, View view) {
        this.chatViewModel = chatViewModel;
        this.view = view;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> r) {
        JsonObject jsonresponse = r.body();
        // A non-200 code or an empty body ends here with no message shown.
        if (r.code() != 200 || jsonresponse == null) {
            return;
        }
        if (jsonresponse.get("status").toString().equals("1")) {
            chatViewModel.getChats();
        } else {
            Toast.makeText(view.getContext(), jsonresponse.get("mensaje").getAsString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e(t, "The new chat could not be created.");
        // String.valueOf turns a null message into the text null, so the toast always gets a
        // string.
        Toast.makeText(view.getContext(), String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
    }
}
