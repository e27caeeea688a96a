package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import com.polidea.rxandroidble2.RxBleConnection;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import logging.Logger2;
import io.reactivex.Observable;

/**
 * Runs once indications are set up. It subscribes to glucose measurement notifications and keeps
 * the subscription in notificationDisposables, so clearing that group ends it.
 */
public final class GlucoseNotificationSetup implements Consumer<Object> {
    public final GlucoseLevelActivity activity;
    public final RxBleConnection session;

    public GlucoseNotificationSetup(final GlucoseLevelActivity activity, final RxBleConnection session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void accept(final Object obj) {
        GlucoseLevelActivity activity = this.activity;
        RxBleConnection session = this.session;
        Logger2.log("GLUCOSE MEASUREMENT notifications have been setup");
        CompositeDisposable notificationDisposables = activity.notificationDisposables;
        Observable notifications = session.setupNotification(activity.meter.getMeasurementUuid());
        // readyConsumer sees every emitted item before flattening.
        GlucoseRapConsumer readyConsumer = new GlucoseRapConsumer(activity, session);
        // The readings come as these notifications and go to the activity through CallbackAdapter kind 4. Errors go to
        // GlucoseScanConsumer kind 1, which logs them and calls onIndicationSetupFailed.
        notificationDisposables.add(notifications.doOnNext(readyConsumer).flatMap(GlucoseValueMapper.instance, false, Integer.MAX_VALUE).subscribe(new CallbackAdapter(activity, 4), new GlucoseScanConsumer(activity, 1)));
    }
}
