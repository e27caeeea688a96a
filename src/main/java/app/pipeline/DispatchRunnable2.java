/*
 * Runnable that dispatches one of three deferred actions by kind. Kind 0 configures and starts a
 * CollectorPipe's collection, kind 1 reacts to a camera calibration state in FaceScanPipeline, and
 * any other value adds a discovered BLE device to a scanning activity's list. Target and extra are
 * cast in run to the types each kind expects, so a mismatched pairing fails with
 * ClassCastException.
 */
package app.pipeline;

import model.BleDeviceEntry;
import app.helpers.AppLogUtil;
import operation.CameraOperation;
import f.vision.Status2;

import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;

import java.util.Map;
import java.util.Objects;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    public DispatchRunnable2(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            CollectorPipe collectorPipe = (CollectorPipe) this.target;
            Map<String, String> map = (Map<String, String>) this.extra;
            Objects.requireNonNull(collectorPipe);
            // Every payload entry becomes a collector property before startCollection, so the
            // collection starts with all of them applied. The state it returns is stored on the
            // pipe.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                AppLogUtil.logDebugTagged(CollectorPipe.TAG6, AppLogUtil.newStringBuilder("Payload properties: ").append(entry.getKey()).append("-").append(entry.getValue()).toString());
                collectorPipe.collector.setProperty(entry.getKey(), entry.getValue());
            }
            collectorPipe.collectorState = collectorPipe.collector.startCollection();
            // Back-light checking is switched off after the start. Link kind 0 turns it back on
            // after a reset when the settings ask for it.
            collectorPipe.collector.disableConstraint("checkBackLight");
        } else if (i == 1) {
            FaceScanPipeline faceScanPipeline = (FaceScanPipeline) this.target;
            Status2.State state2 = (Status2.State) this.extra;
            String tag = FaceScanPipeline.TAG3;
            // Calibration outcome is only handled in state 4, once enough frames have passed
            if (faceScanPipeline.state == 4) {
                long elapsed = faceScanPipeline.elapsed;
                // For example, when elapsed is 10 the result is only logged. From 15 on, ERROR
                // restarts after 4000 ms and reports LOW_SNR, while GOOD moves to state 5, enables
                // white balance, stabilisation and flash, and closes the listener. Any other state
                // is ignored.
                if (elapsed < 15) {
                    AppLogUtil.logDebugTagged(FaceScanPipeline.TAG3, AppLogUtil.newStringBuilder("Waiting for 15 frames before calibration: ").append(faceScanPipeline.elapsed).toString());
                } else if (state2 == Status2.State.ERROR) {
                    faceScanPipeline.restart(4000L, false);
                    faceScanPipeline.listener.onEnd(CameraOperation.LOW_SNR);
                } else if (state2 == Status2.State.GOOD) {
                    faceScanPipeline.state = 5;
                    faceScanPipeline.calibration.setAutoWhiteBalance(true);
                    faceScanPipeline.calibration.setOisEnabled(true);
                    faceScanPipeline.calibration.setFlashEnabled(true);
                    faceScanPipeline.listener.onClose();
                }
            }
        } else {
            ScanIxdadexTensiometerActivity scanIxdadexTensiometerActivity = (ScanIxdadexTensiometerActivity) this.target;
            BleDeviceEntry device = (BleDeviceEntry) this.extra;
            // The adapter is told to redraw the whole list after each added device.
            scanIxdadexTensiometerActivity.deviceAdapter.addDevice(device);
            scanIxdadexTensiometerActivity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
