package app.health.listeners;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import java.util.Objects;

import callbacks.DataCallbacks;
import com.polidea.rxandroidble2.RxBleConnection;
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
    public final RxBleConnection connection;

    @Override
    public final void accept(final Observable rapStream) {
        final GlucoseLevelActivity activity = this.activity;
        final RxBleConnection connection = this.connection;
        final int i = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull(activity);
        Logger2.log("RAP indications have been setup");
        // The subscription is kept in commandDisposables, so it ends with them. Inner byte mappings
        // run with no concurrency cap, and errors go to Link(activity, 4). The follow-up below is
        // posted 100 ms later on the main looper, whether or not any response has arrived.
        activity.commandDisposables.add(activity.responseQueue.doOnNext(QueueItemConsumer.INSTANCE).flatMap(new GlucoseBytesMapper(activity, connection), false, Integer.MAX_VALUE).doOnNext(ResponseItemConsumer.INSTANCE).subscribe(DataCallbacks.bytesConsumer, new Link(activity, 4)));
        // Start the follow-up step on the main thread after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(new GlucoseCommandRunnable(activity), 100L);
    }

    public GlucoseRapConsumer(GlucoseLevelActivity activity, RxBleConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }
}
