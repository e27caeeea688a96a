package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import devices.BleDevice;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import logging.Logger2;
import operators.MappedObservable;
import scanning.ScanResult;
import io.reactivex.Observable;

/**
 * Observer whose behaviour depends on kind. Kind 0 handles BLE scan results. Every other kind is
 * the error path for indication setup.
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
                        BleDevice device = scanResult.bleDevice;
                        String name = device.getName();
                        if (name != null && name.contains("meter")) {
                            Logger2.log("Found BLE device - name=" + device.getName() + " address=" + device.getMacAddress());
                            // Scanning stops at the first match, so later scan results cannot
                            // start a second connection.
                            if (activity.isScanning) {
                                activity.scanDisposables.clear();
                                activity.isScanning = false;
                            }
                            // Any earlier connection subscription is cleared first, so only one
                            // connection stream stays live.
                            activity.connectionDisposables.clear();
                            CompositeDisposable connectionDisposables = activity.connectionDisposables;
                            Observable connection = device.connect(true);
                            GlucoseConnectionMapper connectionMapper = new GlucoseConnectionMapper(activity);
                            connectionDisposables.add(new MappedObservable<>(connection, connectionMapper, false).flatMap(new GlucoseStreamMapper(activity), false, Integer.MAX_VALUE)
                                    .subscribe(new ActivityEventConsumer(activity, 4)));
                        }
                    }
                    return;
                }
            default:
                {
                    // GlucoseNotificationSetup passes kind 1 and uses it as its error consumer.
                    GlucoseLevelActivity activity = this.activity;
                    Logger2.log("Something went wrong in indication setup");
                    activity.onIndicationSetupFailed();
                    return;
                }
        }
    }
}
