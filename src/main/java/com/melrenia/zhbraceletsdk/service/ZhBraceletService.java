package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import bracelet.BraceletCommands;
import listeners.BraceletConnectionListener;
import listeners.DataListener;

import java.util.UUID;

@SuppressLint("DefaultLocale")
public class ZhBraceletService extends BraceletService {

    public final LocalBinder binder2 = new LocalBinder();

    @Override
    public boolean isPhotoEnabled() {
        // Photo control counts as off until the "control_photo" preference has been stored as
        // true.
        return prefs.getPreferences().getBoolean("control_photo", false);
    }

    @Override
    public void reconnectSavedDevice() {
        // Reconnecting only starts a fresh scan. No saved device address is used here.
        startScan();
    }

    /**
     * Registering the same listener twice is ignored, so each listener gets one callback per
     * event.
     */
    public void addStateListener(BraceletConnectionListener braceletConnectionListener) {
        if (!connectionListeners.contains(braceletConnectionListener)) {
            connectionListeners.add(braceletConnectionListener);
        }
    }

    public void addDataListener(DataListener dataListener) {
        if (!dataListeners.contains(dataListener)) {
            dataListeners.add(dataListener);
        }
    }

    /**
     * Sends the same 14-byte frame as enablePhotoControl. Only the last byte differs: 0 here, 1
     * there.
     */
    public void disablePhotoControl() {
        UUID uuid = BraceletCommands.deviceUuid;
        // 0xAB frame, command 0x19, value 0
        byte[] command = new byte[14];
        // -85 is 0xAB stored as a signed Java byte.
        command[0] = -85;
        command[3] = 6;
        command[8] = 1;
        command[10] = 25;
        command[12] = 1;
        command[13] = 0;
        writeBytes(command);
    }

    public void enablePhotoControl() {
        UUID uuid = BraceletCommands.deviceUuid;
        // 0xAB frame, command 0x19, value 1
        byte[] command = new byte[14];
        command[0] = -85;
        command[3] = 6;
        command[8] = 1;
        command[10] = 25;
        command[12] = 1;
        command[13] = 1;
        writeBytes(command);
    }

    public void removeStateListener(BraceletConnectionListener braceletConnectionListener) {
        if (connectionListeners.contains(braceletConnectionListener)) {
            connectionListeners.remove(braceletConnectionListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client gets the same binder instance, which hands out this service.
        return binder2;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void removeDataListener(DataListener dataListener) {
        if (dataListeners.contains(dataListener)) {
            dataListeners.remove(dataListener);
        }
    }


    /**
     * Initialisation is a single time-sync write.
     */
    public void sendInitCommand() {
        writeBytes(BraceletCommands.buildTimeSyncCommand());
    }


    public class LocalBinder extends Binder {

        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }


}
