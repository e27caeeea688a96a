package ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ChatAdapter;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.model.Chat;

import java.util.List;

/**
 * List updates posted to the main thread, chosen by kind. Kind 2: the chat list replaces the
 * loading placeholder.
 */
public final class ChatUpdateRunnable implements Runnable {
    public final Object target;
    public final List items;
    public final int kind;

    public ChatUpdateRunnable(Object target, List items, int kind) {
        this.target = target;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                ChatFragment fragment = (ChatFragment) target;
                fragment.shimmerLayout.stopShimmer();
                fragment.shimmerLayout.setVisibility(View.GONE);
                fragment.layoutManager = new LinearLayoutManager(fragment.getContext());
                fragment.recyclerView.setLayoutManager(fragment.layoutManager);
                fragment.recyclerView.setAdapter(new ChatAdapter((List<Chat>) items, R.layout.item_chat, fragment.getActivity()));
                break;
            }
        }
    }
}
