package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import logging.Logger2;
import io.reactivex.Observable;
import callbacks.DataCallbacks;

/**
 * Observer whose behaviour depends on kind. Kind 0 handles BLE scan results. Every other kind is
 * the error path for the meter's connection and its indication setup.
 */
public final class GlucoseScanConsumer implements Consumer<Object> {
    public final GlucoseLevelActivity activity;
    public final int kind;

    public GlucoseScanConsumer(final GlucoseLevelActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(final Object obj) {
        switch (kind) {
            case 0:
                {
                    GlucoseLevelActivity activity = this.activity;
                    ScanResult scanResult = (ScanResult) obj;
                    // A null result is ignored. Only devices whose name contains "meter" are
                    // connected, so devices with no name are skipped.
                    if (scanResult != null) {
                        RxBleDevice device = scanResult.getBleDevice();
                        String name = device.getName();
                        if (name != null && name.contains("meter")) {
                            Logger2.log("Found BLE device - name=" + device.getName() + " address=" + device.getMacAddress());
                            // Scanning stops at the first match, so later scan results cannot
                            // start a second connection.
                            if (activity.locationRequestPending) {
                                activity.measurementDisposables.clear();
                                activity.locationRequestPending = false;
                            }
                            // Any earlier connection subscription is cleared first, so only one
                            // connection stream stays live.
                            activity.connectionDisposables.clear();
                            CompositeDisposable connectionDisposables = activity.connectionDisposables;
                            Observable<RxBleConnection> connection = device.establishConnection(true);
                            GlucoseConnectionMapper connectionMapper = new GlucoseConnectionMapper(activity);
                            // The control point's indications only answer the requests; the readings are
                            // taken from the measurement notifications (GlucoseNotificationSetup).
                            connectionDisposables.add(connection.flatMapSingle(connectionMapper).flatMap(new PairMapper(activity), false, Integer.MAX_VALUE)
                                    .subscribe(DataCallbacks.bytesConsumer, new GlucoseScanConsumer(activity, 1)));
                        }
                    }
                    return;
                }
            default:
                {
                    // The connection above and GlucoseNotificationSetup pass kind 1 and use it as
                    // their error consumer.
                    GlucoseLevelActivity activity = this.activity;
                    Logger2.log("Something went wrong in indication setup");
                    activity.resetMeterUi();
                    return;
                }
        }
    }
}
