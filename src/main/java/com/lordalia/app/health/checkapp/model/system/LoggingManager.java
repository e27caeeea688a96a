/*
 * Tracks an open log with one public flag. initialize always sets it and succeeds, even when a log
 * is already open. execute clears it, so a second execute in a row reports failure.
 */
package com.lordalia.app.health.checkapp.model.system;

import timber.log.Timber;

/**
 * Session log of the scale screen: initialize opens it before a session starts, execute closes it
 * after a measurement was handled. Each call tells its listener whether it took effect.
 */
public class LoggingManager {

    public interface ActionListener {
        void onFailure();

        void onSuccess();
    }

    public boolean started;

    public void initialize(ActionListener listener) {
        started = true;
        Timber.i("Session log started");
        listener.onSuccess();
    }

    /** Closes the log; with none open it fails. */
    public void execute(ActionListener listener) {
        if (!started) {
            listener.onFailure();
            return;
        }
        started = false;
        Timber.i("Session log closed");
        listener.onSuccess();
    }
}
