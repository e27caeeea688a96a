package com.lordalia.app.health.checkapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import o2.b_2;
import o2.c_2;

public class LoginFragment_ViewBinding implements Unbinder {
    public LoginFragment_ViewBinding(final LoginFragment fragment, View source) {
        fragment.username = c_2.a(c_2.b(source, R.id.username, "field 'username'"), R.id.username, "field 'username'", EditText.class);
        fragment.password = c_2.a(c_2.b(source, R.id.password, "field 'password'"), R.id.password, "field 'password'", EditText.class);
        fragment.llChangeEnpoint = c_2.a(c_2.b(source, R.id.ll_act_login_change_endpoint, "field 'llChangeEnpoint'"), R.id.ll_act_login_change_endpoint, "field 'llChangeEnpoint'", LinearLayout.class);
        View changeEndpointView = c_2.b(source, R.id.iv_act_login_change_endpoint, "field 'ivChangeEndpoint' and method 'changeEndpoint'");
        fragment.ivChangeEndpoint = c_2.a(changeEndpointView, R.id.iv_act_login_change_endpoint, "field 'ivChangeEndpoint'", ImageView.class);
        changeEndpointView.setOnClickListener(new b_2() {
            public void a(View v) {
                fragment.changeEndpoint(v);
            }
        });
        View view3 = c_2.b(source, R.id.login, "method 'onLoginClicked'");
        view3.setOnClickListener(new b_2() {
            public void a(View v) {
                fragment.onLoginClicked(v);
            }
        });
        view3 = c_2.b(source, R.id.btnForgotPassword, "method 'onForgotClicked'");
        view3.setOnClickListener(new b_2() {
            public void a(View v) {
                fragment.onForgotClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
