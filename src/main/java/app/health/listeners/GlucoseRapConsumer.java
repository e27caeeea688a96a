package app.health.listeners;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import java.util.Objects;

import app.transport.JsonResultTask;
import ble.BleConnection;
import io.reactivex.functions.Consumer;
import logging.Logger2;
import io.reactivex.Observable;
import requests.QueueItemConsumer;
import responses.ResponseItemConsumer;

/**
 * Runs once the indication stream is set up. It starts processing queued responses, then schedules
 * the next command.
 */
public final class GlucoseRapConsumer implements Consumer<Observable> {
    public final GlucoseLevelActivity activity;
    public final BleConnection connection;

    @Override
    public final void accept(final Observable rapStream) {
        final GlucoseLevelActivity activity = this.activity;
        final BleConnection connection = this.connection;
        final int i = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull(activity);
        Logger2.log("RAP indications have been setup");
        // The subscription is kept in dataDisposables, so it ends with them. Inner byte mappings
        // run with no concurrency cap, and errors go to Link(activity, 4). The follow-up below is
        // posted 100 ms later on the main looper, whether or not any response has arrived.
        activity.dataDisposables.add(activity.responseQueue.doOnNext(QueueItemConsumer.INSTANCE).flatMap(new GlucoseBytesMapper(activity, connection), false, Integer.MAX_VALUE).doOnNext(ResponseItemConsumer.INSTANCE).subscribe(JsonResultTask.INSTANCE, new Link(activity, 4)));
        // Start the follow-up step on the main thread after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(new GlucoseCommandRunnable(activity), 100L);
    }

    public GlucoseRapConsumer(GlucoseLevelActivity activity, BleConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }
}
