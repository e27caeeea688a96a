package com.lordalia.app.health.checkapp.activity;

import app.device.MeterRootHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c3.k0_2;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.LoginFragment;

/**
 * Hosts LoginFragment and hands out fragmentInjector through C().
 */
public class LoginActivity extends v.d_2 implements jg.a_2 {
    public ig.b_2<Fragment> fragmentInjector;

    @Override
    public ig.a_2 C() {
        return this.fragmentInjector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = this.getWindow();
        if (w != null) {
            // FLAG_SECURE keeps the login screen out of screenshots and recent-apps previews.
            w.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.setContentView(R.layout.activity_login);

        k0_2.G(this);

        // La actividad puede ser recreada desde un estado anterior; solo
        // agregar el fragmento cuando no lo es.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
            fragmentTransaction.doAddOp(R.id.fragment_container_login, loginFragment, null, 1);
            fragmentTransaction.d();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not only on create. When a rooted device is detected, all
        // stored preferences, including the session, are wiped and login closes. commit() writes
        // synchronously, so the wipe is on disk before finish().
        if (MeterRootHelper.isRootedBuild() || MeterRootHelper.hasRootPackages(this)) {
            Toast.makeText(this, R.string.msg_rooted_device_detected, Toast.LENGTH_LONG).show();

            SharedPreferences preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = preferences.edit();

            e.clear();
            e.commit();

            this.finish();
        }
    }
}
