package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

/**
 * Runnable task that stops the ongoing BLE LE scan and connects to the
 * saved device MAC, if one is stored.
 */
public class StopScanConnectTask implements Runnable {
    public final BraceletService service;

    public StopScanConnectTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BraceletService on = service;
        // Only stops the scan if given the same callback instance that was passed to startLeScan.
        on.bluetoothAdapter.stopLeScan(on.leScanCallback);

        // Connect to the saved MAC when it is not empty
        String targetMac = on.prefs.getBleMac();
        // getBleMac returns "" when no device is saved, so no connection is attempted then.
        if (targetMac != null && !targetMac.equals("")) {
            on.connectDevice(targetMac);
        }
    }
}
