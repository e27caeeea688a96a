package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (not served here): keeps the events the app logs, in order, so that they can be read
 * back. Nothing is sent.
 */
public class FirebaseAnalytics {
    static FirebaseAnalytics instance;

    final Context application;
    /** The event log (the SDK's measurement core). */
    public final EventLog a = new EventLog();

    FirebaseAnalytics(Context application) {
        this.application = application;
    }

    /** The instance of the application (a new application, a new process or test, gets a new one). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // Replaced when the application context differs, while the SDK keeps its first instance
        // for the life of the process.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** Logs an app event with its parameters. */
    public void logEvent(String name, Bundle params) {
        a.c("app", name, params, true, true, null);
    }

    /** The events logged, in order. */
    public static class EventLog {
        public final List<String> names = new ArrayList<>();
        public final List<Bundle> params = new ArrayList<>();

        /** logEventInternal: keeps the event's name and parameters. */
        public synchronized void c(String origin, String name, Bundle parameters, boolean fromApp, boolean checkOrigin,
                Long timestamp) {
            names.add(name);
            params.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
    }
}
