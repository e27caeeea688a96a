package com.lordalia.app.health.checkapp.activity;

import app.device.MeterRootHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;
import app.health.listeners.ActivityNavigationClickListener;
import app.health.listeners.DialogClickListener;
import app.health.listeners.NavigationClickListener2;
import dagger.android.AndroidInjector;

import dagger.android.AndroidInjection;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The Class ChatActivity.implements HasAndroidInjector to dispatch injection to child fragments.
 * <p>
 * The ChatActivity acts as container for the chat messages fragment.
 */
public class ChatActivity extends BaseActivity implements HasAndroidInjector {
    public static final int ZERO_VALUE = 0;

    /**
     * The shared preferences.
     */
    public SharedPreferences preferences;

    /**
     * The child fragment for showing messages in chat.
     */
    public Fragment chatFragment = new ChatMessageFragment();

    /**
     * fragmentHolder for android injection.
     */
    public DispatchingAndroidInjector<Object> fragmentHolder;

    /**
     * The application instance.
     */
    public MyApplication app;

    /**
     * androidInjector for android injection.
     *
     * @return the fragment injector.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.fragmentHolder;
    }

    /**
     * Gets back to parent activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On create activity.
     *
     * @param savedInstanceState the bundle instance'
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);

        AndroidInjection.inject(this);

        Intent intent = this.getIntent();
        String chatId = intent.getStringExtra("chatId");
        intent.getStringExtra("chatDate");

        String activityTittle = this.getString(R.string.lbl_for_tittle_chat);

        // Configures action bar
        Toolbar toolbar = this.findViewById(R.id.toolbar_tittle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(activityTittle);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener2(this, 1));

        // This is the same file that BraceletSettingsActivity uses, so clearing it in onResume
        // also removes the bracelet settings.
        this.preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        // On first creation, shows the chat messages if there is a selected endpoint and a person in session
        if (savedInstanceState == null && this.hasSelectedEndpoint()
                && this.preferences.getBoolean("pref_currentPersonSessionOn", false)) {
            // Gets chat fragment
            Fragment fragment = this.chatFragment;

            // Creates a fragment arguments with required data to be shown in chat fragment
            Bundle fragmentArguments = new Bundle();
            // chatId is null when the intent has no such extra, and it is passed on unchanged.
            fragmentArguments.putString("chatId", chatId);
            fragment.setArguments(fragmentArguments);
            // The fragment is added only on first creation. After recreation the fragment manager
            // restores the earlier one, so adding it again would stack a second copy.
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container_frame_chat_messsage, fragment);
            fragmentTransaction.commit();
        }
        // app is set at the end of onCreate. onResume, onPause and onDestroy dereference it
        // without a check.
        app = (MyApplication) getApplicationContext();
    }

    /**
     * On Destroy activity.
     */
    @Override
    public void onDestroy() {
        // The reference is cleared only if it still points here, so a newer activity that has
        // since registered keeps its entry.
        if (this.equals(this.app.currentActivity)) {
            this.app.currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the MenuItem that the user has selected.
     *
     * @param item The MenuItem selected by the user
     *             <p>
     * @return true, if successful
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * On pause activity.
     */
    @Override
    public void onPause() {
        // Removes onCurrentActivity reference if the current activity is this
        if (this.equals(this.app.currentActivity)) {
            // Clearing the reference on pause means that only a resumed ChatActivity is ever
            // stored as current.
            this.app.currentActivity = null;
        }

        super.onPause();
    }

    /**
     * On restart activity.
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * On resume activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Saves current activity reference
        this.app.currentActivity = ChatActivity.this;

        // Checks that a valid and secure android device is used.
        if (MeterRootHelper.isDeviceRooted() || MeterRootHelper.checkRootIndicators(this)) {
            // Shows a warning message explaining why it is not possible to execute the application
            // on a rooted or compromised device.
            Toast.makeText(this, R.string.msg_rooted_device_detected, Toast.LENGTH_LONG).show();

            // Removes all applications preferences
            SharedPreferences.Editor editor = this.preferences.edit();

            // This clears the whole shared file: endpoint, session flag and bracelet settings all
            // go together.
            editor.clear();
            // Commits changes synchronously, waiting to removed values to be saved
            editor.commit();

            // Finishes activity for exiting application
            ChatActivity.this.finish();
        } else {
            // If there isn't a selected endpoint or there isn't a person on session
            // shows a warning dialog to notify
            if (!this.hasSelectedEndpoint()) {
                // These are the same two conditions that gate the fragment in onCreate. The
                // endpoint check comes first, and at most one dialog appears per resume.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_act_main_no_endpoint_selected);
                builder.setMessage(R.string.msg_act_main_no_endpoint_selected);
                builder.setCancelable(false);

                DialogInterface.OnClickListener selectGoToEndpointSelection = new DialogClickListener(this, 4);

                builder.setPositiveButton(R.string.lbl_ok, selectGoToEndpointSelection);

                Dialog dialog = builder.create();

                // Showing a dialog on a finishing activity can fail because its window is going
                // away.
                if (!this.isFinishing()) {
                    dialog.show();
                }
            } else if (!this.preferences.getBoolean("pref_currentPersonSessionOn", false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_act_main_current_user_not_in_session);
                builder.setMessage(R.string.msg_act_main_current_user_not_in_session);
                builder.setCancelable(false);

                DialogInterface.OnClickListener selectGoToSession = new ActivityNavigationClickListener(this, 2);

                builder.setPositiveButton(R.string.lbl_ok, selectGoToSession);

                Dialog dialog = builder.create();

                if (!this.isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Checks if there is an selected endpoint.
     *
     * @return true, if there is a selected endpoint.
     */
    public final boolean hasSelectedEndpoint() {
        // Gets configured endpoint
        String configuredEndpoint = this.preferences.getString("pref_selectedEndpointURL", null);

        // The endpoint must be saved and not empty
        return this.preferences.contains("pref_selectedEndpointURL")
                && (configuredEndpoint != null && !configuredEndpoint.equals(""));
    }
}
