package com.lordalia.app.health.checkapp.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import o2.b_2;
import o2.c_2;

public class ChatMessageFragment_ViewBinding implements Unbinder {
    public ChatMessageFragment_ViewBinding(final ChatMessageFragment fragment, View source) {
        fragment.send_message = c_2.a(c_2.b(source, R.id.txt_send_message_chat, "field 'send_message'"), R.id.txt_send_message_chat, "field 'send_message'", EditText.class);
        View view2 = c_2.b(source, R.id.btn_send_message, "method 'onClickSendMessage'");
        view2.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                fragment.onClickSendMessage(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
