package com.lordalia.app.health.checkapp.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import o2.b_2;
import o2.c_2;

public class ChatFragment_ViewBinding implements Unbinder {
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        View view = c_2.b(source, R.id.fab_btn_create_chat, "method 'onNewChatClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onNewChatClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
