package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import devices.MeterSource;
import disposables.DisposableGroup;
import functions.Action;
import functions.GenericObserver;
import functionsupport.Functions;
import logging.Logger2;
import observers.ValueObservers;
import streams.Payload;

/**
 * Runs once indications are set up. It subscribes to glucose measurement notifications and keeps
 * the subscription in notificationDisposables, so clearing that group ends it.
 */
public final class GlucoseNotificationSetup implements GenericObserver<Object> {
    public final GlucoseLevelActivity activity;
    public final MeterSource session;

    public GlucoseNotificationSetup(final GlucoseLevelActivity activity, final MeterSource session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void accept(final Object obj) {
        GlucoseLevelActivity activity = this.activity;
        MeterSource session = this.session;
        Logger2.log("GLUCOSE MEASUREMENT notifications have been setup");
        DisposableGroup notificationDisposables = activity.notificationDisposables;
        Payload notifications = session.setupNotification(activity.characteristics.getGlucoseMeasurement());
        // readyConsumer sees every emitted item before flattening. The other doOnEach hooks are
        // no-ops.
        GlucoseNotificationReadyConsumer readyConsumer = new GlucoseNotificationReadyConsumer(activity, session);
        GenericObserver<Object> defaultConsumer = Functions.DEFAULT_CONSUMER;
        Action defaultAction = Functions.DEFAULT_ACTION;
        // Errors go to GlucoseScanConsumer kind 1, which logs them and calls
        // onIndicationSetupFailed.
        notificationDisposables.add(notifications.doOnEach(readyConsumer, defaultConsumer, defaultAction, defaultAction).flatMap(NotificationFlattener.INSTANCE, false, Integer.MAX_VALUE).subscribe(ValueObservers.ON_NEXT, new GlucoseScanConsumer(activity, 1)));
    }
}
