/*
 * Marks its window secure, injects its members, adds a LoginFragment only on first creation and
 * exposes the injected fragmentInjector to fragments. On every resume it checks for a rooted
 * device, and if it finds one it wipes all shared preferences and closes itself.
 */
package com.lordalia.app.health.checkapp.activity;

import app.device.MeterRootHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.LoginFragment;

/**
 * Hosts LoginFragment and hands out fragmentInjector through androidInjector().
 */
public class LoginActivity extends AppCompatActivity implements HasAndroidInjector {
    /**
     * Filled by AndroidInjection.inject in onCreate and returned by androidInjector(), so it is
     * null before that call.
     */
    public DispatchingAndroidInjector<Object> fragmentInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.fragmentInjector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = this.getWindow();
        if (w != null) {
            // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays.
            w.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.setContentView(R.layout.activity_login);

        // Injection runs before the fragment is added, so fragmentInjector is already set when
        // LoginFragment asks for it.
        AndroidInjection.inject(this);

        // La actividad puede ser recreada desde un estado anterior; solo
        // agregar el fragmento cuando no lo es.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container_login, loginFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Either check is enough, and it runs on every resume, not only at start.
        if (MeterRootHelper.isDeviceRooted() || MeterRootHelper.checkRootIndicators(this)) {
            Toast.makeText(this, R.string.msg_rooted_device_detected, Toast.LENGTH_LONG).show();

            SharedPreferences preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = preferences.edit();

            // clear() drops every key in the shared file, including the person and session keys
            // that other screens read, and commit() writes the change synchronously before
            // finish().
            e.clear();
            e.commit();

            this.finish();
        }
    }
}
