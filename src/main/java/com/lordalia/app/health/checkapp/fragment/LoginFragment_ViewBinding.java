/*
 * Binds the username, password, change-endpoint row and image fields of LoginFragment to the
 * inflated login layout. It attaches debounced click listeners for changing the endpoint, logging
 * in and opening password recovery. Any required view missing from the layout, or of the wrong
 * type, makes construction throw. ButterKnife.bind therefore fails at once instead of leaving a
 * null field.
 */
package com.lordalia.app.health.checkapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.lordalia.app.health.checkapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
    public LoginFragment_ViewBinding(final LoginFragment fragment, View source) {
        fragment.username = Utils.castView(Utils.findRequiredView(source, R.id.username, "field 'username'"), R.id.username, "field 'username'", EditText.class);
        fragment.password = Utils.castView(Utils.findRequiredView(source, R.id.password, "field 'password'"), R.id.password, "field 'password'", EditText.class);
        fragment.llChangeEnpoint = Utils.castView(Utils.findRequiredView(source, R.id.ll_act_login_change_endpoint, "field 'llChangeEnpoint'"), R.id.ll_act_login_change_endpoint, "field 'llChangeEnpoint'", LinearLayout.class);
        // One view serves as both the ivChangeEndpoint field and the changeEndpoint click target.
        View changeEndpointView = Utils.findRequiredView(source, R.id.iv_act_login_change_endpoint, "field 'ivChangeEndpoint' and method 'changeEndpoint'");
        fragment.ivChangeEndpoint = Utils.castView(changeEndpointView, R.id.iv_act_login_change_endpoint, "field 'ivChangeEndpoint'", ImageView.class);
        changeEndpointView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.changeEndpoint(v);
            }
        });
        // Debouncing keeps a rapid double tap on login from enqueuing two authentication calls.
        View view3 = Utils.findRequiredView(source, R.id.login, "method 'onLoginClicked'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.onLoginClicked(v);
            }
        });
        // Reassigning view3 does not affect the listener already attached to the login view.
        view3 = Utils.findRequiredView(source, R.id.btnForgotPassword, "method 'onForgotClicked'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                fragment.onForgotClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
