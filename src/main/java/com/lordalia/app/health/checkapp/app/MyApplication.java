/*
 * Application entry point whose onCreate switches crash-report data collection on and persists
 * that choice. It then builds the dependency injection component and its dispatching injector,
 * stores the application context statically and plants a Timber logger. Last, it configures the
 * OneSignal handlers and creates the single BluetoothScanner. androidInjector() returns the
 * injector built in onCreate, so it is null before onCreate runs.
 */
package com.lordalia.app.health.checkapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.injection.AppModule;
import app.component.AppComponent;
import app.notify.ForegroundNotificationHandler;
import app.notify.OneSignalAppHolder;

import app.bluetooth2.BluetoothScanner;

import com.onesignal.e3_2;

import com.google.android.gms.tasks.TaskCompletionSource;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasAndroidInjector;

import java.util.Collections;
import java.util.Objects;

import app.crashreport.h_2;

import bracelet2.BraceletActivity;

import t7.a0_2;
import t7.v_2;

import logging.AndroidLogger;

public class MyApplication extends BraceletActivity implements HasAndroidInjector {
    /**
     * Set in onCreate from getApplicationContext(); null until then.
     */
    public static Context appContext;
    public Activity currentActivity = null;
    public DispatchingAndroidInjector<Object> activityInjector;
    public AppComponent appComponent;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return activityInjector;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        k7.c_2.e(this);
        k7.c_2 component = k7.c_2.b();
        component.a();
        h_2 holder = (h_2) component.d.a(h_2.class);
        Objects.requireNonNull(holder, "FirebaseCrashlytics component is not present.");
        // Turn on Crashlytics data collection
        v_2 core = holder.a;
        // enabled is the constant TRUE, so every enabled != null branch runs and none of the else
        // branches ever does.
        Boolean enabled = Boolean.TRUE;
        a0_2 dataCollection = core.b;
        synchronized (dataCollection) {
            if (enabled != null) {
                dataCollection.f = false;
            }
            Boolean collectionEnabled;
            if (enabled != null) {
                collectionEnabled = enabled;
            } else {
                k7.c_2 app = dataCollection.b;
                app.a();
                collectionEnabled = dataCollection.a(app.a);
            }
            dataCollection.g = collectionEnabled;
            SharedPreferences.Editor editor = dataCollection.a.edit();
            if (enabled != null) {
                // Stores true under this key; commit() writes synchronously, so the value is saved
                // before the lock is released.
                editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            editor.commit();
            synchronized (dataCollection.c) {
                if (dataCollection.b()) {
                    if (!dataCollection.e) {
                        dataCollection.d.trySetResult(null);
                        dataCollection.e = true;
                    }
                } else if (dataCollection.e) {
                    dataCollection.d = new TaskCompletionSource<>();
                    dataCollection.e = false;
                }
            }
        }
        AppModule module = new AppModule();
        AppComponent daggerAppComponent = new AppComponent(module, this, null);
        appComponent = daggerAppComponent;

        // The second map is empty, so only the component's injector map supplies injectors.
        activityInjector = DispatchingAndroidInjector_Factory.newInstance(daggerAppComponent.getInjectorMap(),
                Collections.emptyMap());

        appContext = getApplicationContext();

        // Timber drops log calls until a tree is planted, so Timber output from elsewhere appears
        // only after this line.
        timber.log.Timber.plant(new AndroidLogger());
        e3_2.g = 7;
        e3_2.f = 1;
        e3_2.F(this);
        e3_2.X("YOUR_ONESIGNAL_APP_ID");


        e3_2.o = new OneSignalAppHolder(this);
        if (e3_2.p) {
            e3_2.j();
        }
        e3_2.n = new ForegroundNotificationHandler(this);
        e3_2.b0(true);
        // Guards the static singleton: a second creation throws IllegalStateException instead of
        // replacing the existing instance.
        if (BluetoothScanner.instance != null) {
            throw new IllegalStateException("An instance has already been created.");
        }
        BluetoothScanner.instance = new BluetoothScanner(this);

    }
}
