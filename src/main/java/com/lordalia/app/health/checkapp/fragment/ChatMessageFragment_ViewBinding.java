/*
 * Assigns the message EditText to ChatMessageFragment and routes send-button taps to
 * onClickSendMessage through a debouncing listener, so a quick double tap sends one message rather
 * than two.
 */
package com.lordalia.app.health.checkapp.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatMessageFragment_ViewBinding implements Unbinder {
    public ChatMessageFragment_ViewBinding(final ChatMessageFragment fragment, View source) {
        // findRequiredView throws if the id is absent. castView throws if the view is not an
        // EditText. The quoted string names the field in those errors.
        fragment.send_message = Utils.castView(Utils.findRequiredView(source, R.id.txt_send_message_chat, "field 'send_message'"), R.id.txt_send_message_chat, "field 'send_message'", EditText.class);
        View view2 = Utils.findRequiredView(source, R.id.btn_send_message, "method 'onClickSendMessage'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClickSendMessage(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
