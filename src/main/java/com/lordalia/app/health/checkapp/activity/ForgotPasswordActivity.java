/*
 * Collects an email address, checks its form on the device and, if it passes, sends a
 * forgot-password request through the ResetPasswordHelper held by a ToastViewModel, then closes
 * the screen. onCreate binds the views before configureViewModels runs, so both the email field
 * and the view model exist before the button handler can be called. The request result arrives
 * later at a ServerResponseCallback, which is given the view model and the clicked view rather
 * than this activity.
 */
package com.lordalia.app.health.checkapp.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Login;

import app.component.AppComponent;

import app.survey.data.ResetPasswordHelper;

import app.health.listeners.ForgotPasswordCloseListener;

import app.viewmodel.ServerResponseCallback;
import app.viewmodel.ToastViewModel;
import app.viewmodel.ViewModelFactory;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate assigns this field, and it stays null until then, so
     * onForgotPasswordClicked relies on that binding having run.
     */
    @BindView(R.id.txt_forgot_email)
    public EditText email;

    // Attributes
    public ToastViewModel forgotPasswordViewModel;

    // Lifecycle Methods and Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding against the decor view runs ForgotPasswordActivity_ViewBinding, which assigns
        // email and connects the reset button's clicks to onForgotPasswordClicked.
        ButterKnife.bind(ForgotPasswordActivity.this, getWindow().getDecorView());
        configureToolbar();
        configureViewModels();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Interface Methods
    @OnClick(R.id.btn_forgot_password)
    public void onForgotPasswordClicked(View v) {
        String emailText = email.getText().toString();

        // Blank input, or text that fails the platform email pattern such as "user@", only shows a
        // short toast and leaves the screen open, and nothing is sent.
        if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            Toast.makeText(this, getString(R.string.lbl_validate_email), Toast.LENGTH_SHORT).show();
        } else {
            ToastViewModel viewModel = forgotPasswordViewModel;
            ResetPasswordHelper resetPasswordHelper = viewModel.messageSource;
            Login login = new Login();
            login.setEmail(emailText);
            // loadEndpointUrl is called before endpointUrl is read for the call below.
            resetPasswordHelper.loadEndpointUrl();
            resetPasswordHelper.repository.forgotPassword(resetPasswordHelper.endpointUrl, login)
                    .enqueue(new ServerResponseCallback(viewModel, v));
            // The activity finishes right after the request is enqueued and does not wait for the
            // response.
            finish();
        }
    }

    // Helper Methods
    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.text_olvido_contrasena));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Setting this listener replaces the toolbar's default navigation handling, so pressing
        // the up arrow runs ForgotPasswordCloseListener with this activity.
        toolbar.setNavigationOnClickListener(new ForgotPasswordCloseListener(ForgotPasswordActivity.this));
    }

    /**
     * ViewModelProvider keeps one ToastViewModel per store, which
     * survives configuration changes.
     */
    private void configureViewModels() {
        ViewModelFactory viewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        ViewModelStore viewModelStore = getViewModelStore();
        forgotPasswordViewModel = new ViewModelProvider(viewModelStore, viewModelFactory).get(ToastViewModel.class);
    }
}
