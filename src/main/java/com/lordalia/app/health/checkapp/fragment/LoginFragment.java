/*
 * Runs the login screen, with a document-type spinner, an identification field and a password
 * field. A login tap checks that both fields are non-empty and resolves LoginViewModel. It sets a
 * vital-signs flag from the document prefix, stores the entered credentials through the view
 * model's editor, and enqueues authentication. Injection happens in onActivityCreated, so the
 * factory exists only after that step; the login handler depends on it. The forgot-password and
 * change-endpoint handlers only start their activities.
 */
package com.lordalia.app.health.checkapp.fragment;

import app.viewmodel.LoginCallback;
import app.viewmodel.LoginViewModel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dagger.android.support.AndroidSupportInjection;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.ForgotPasswordActivity;
import com.lordalia.app.health.checkapp.model.Login;

import javax.inject.Inject;

import app.survey.data.LoginHelper;

import com.google.gson.JsonObject;

import session.SessionHelper;


import retrofit2.Call;

public class LoginFragment extends Fragment {

    public LoginViewModel loginViewModel;
    /**
     * Created in onCreateView; its preferences receive the vital-signs flag at login.
     */
    public SessionHelper sessionManager;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    @BindView(R.id.username)
    public EditText username;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.ll_act_login_change_endpoint)
    public LinearLayout llChangeEnpoint;
    @BindView(R.id.iv_act_login_change_endpoint)
    public ImageView ivChangeEndpoint;

    public LoginFragment() {
    }

    @OnClick
    public void changeEndpoint(View view) {
        Intent intent = new Intent(getActivity(), EndpointSelectionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only here is viewModelFactory filled; onLoginClicked reads it, so a tap before this
        // point would find it null.
        AndroidSupportInjection.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        sessionManager = new SessionHelper(getContext());

        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setFocusable(true);
        spinner.setFocusableInTouchMode(true);
        spinner.requestFocus();
        // Fixed document-type codes, shown as simple spinner items.
        String[] options = {"CC", "CE", "TI", "RC", "CURP"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, options);
        spinner.setAdapter(adapter);
        // The change-endpoint row is hidden on every creation; the binding still attaches its
        // click handler.
        llChangeEnpoint.setVisibility(View.GONE);
        return view;
    }

    @OnClick
    public void onForgotClicked(View view) {
        Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void onLoginClicked(View view) {
        String userName = username.getText().toString();
        String userPass = password.getText().toString();

        // The checks run in order, so with both fields empty only the identification toast
        // appears.
        if (userName.isEmpty()) {
            Toast.makeText(getContext(), R.string.validar_numero_identificacion, Toast.LENGTH_SHORT).show();
            return;
        }

        if (userPass.isEmpty()) {
            Toast.makeText(getContext(), R.string.validar_contrasena, Toast.LENGTH_SHORT).show();
            return;
        }

        // Resolve the view model from the store, as ViewModelProvider.get does
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModelStore viewModelStore = getViewModelStore();
        // The provider returns the same LoginViewModel from this fragment's store on each tap.
        loginViewModel = new ViewModelProvider(viewModelStore, factory).get(LoginViewModel.class);

        // Holds the same text as userName. For example, "999123" sets the flag true and "123999"
        // sets it false.
        String document = username.getText().toString();
        // Documents starting with "999" turn the vital signs flag on
        if (document.startsWith("999")) {
            ((SharedPreferences) sessionManager.preferences).edit().putBoolean("pref_constantes_vitales", true).apply();
        } else {
            ((SharedPreferences) sessionManager.preferences).edit().putBoolean("pref_constantes_vitales", false).apply();
        }

        LoginHelper loginRepository = loginViewModel.repository;
        Login login = new Login();
        login.setCedula(userName);
        login.setPassword(userPass);
        // Loaded before loginUrl is read on the next line.
        loginRepository.loadLoginUrl();
        Call<JsonObject> call = loginRepository.repository.authenticate(loginRepository.loginUrl, login);
        // Each putString is followed by apply, so both values are written when the request is
        // enqueued, before any response.
        loginViewModel.encryptor.editor.putString("pref_user_pass", userPass);
        loginViewModel.encryptor.editor.apply();
        loginViewModel.encryptor.editor.putString("pref_user_ced", userName);
        loginViewModel.encryptor.editor.apply();
        // Asynchronous; LoginCallback gets the view model and both fields to act on the reply.
        call.enqueue(new LoginCallback(loginViewModel, username, password));
    }
}
