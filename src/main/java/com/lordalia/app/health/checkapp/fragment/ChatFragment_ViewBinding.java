/*
 * Connects the new-chat button to ChatFragment.onNewChatClicked through a debouncing listener, so
 * a burst of quick taps triggers one call.
 */
package com.lordalia.app.health.checkapp.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        // findRequiredView throws if the layout has no such id; the description string is used
        // only in that error.
        View view = Utils.findRequiredView(source, R.id.fab_btn_create_chat, "method 'onNewChatClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewChatClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
