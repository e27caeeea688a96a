/*
 * Abstract base for one Bluetooth LE device session: it holds the link state, counters and
 * buffers, and subclasses supply onStatus, onData and handleTimeout. Three watchdog timers each
 * fire 5 seconds after they are scheduled unless cancelled first. When one fires and its listener
 * is non-null, it calls handleTimeout, passes an error code to the listener and then calls reset.
 * sendData pushes raw bytes through the characteristic held by connection, and stopListening and
 * release pass session end events to stateCallback.
 */
package app.ble;

import app.oximeter.steps.Note;

import config.BleConstants;

import app.oximeter.data.ChannelInfo;
import app.oximeter.data.Message2;
import app.oximeter.data.Packet;

import app.oximeter.callback.BleEvent;
import app.oximeter.callback.DataCallback;
import app.oximeter.callback.SessionListener;

import app.oximeter.BleGattConnection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BleConnection {
    public boolean busy = false;
    public int lastCommand = -1;
    public int currentState = -1;
    public boolean connected = false;
    public boolean notifying = false;
    /**
     * reset clears this queue but keeps the object, so it stays usable; the three ArrayList fields
     * are instead set to null by reset, so code using them must check for null or create them
     * again.
     */
    public ConcurrentLinkedQueue<Byte> pendingBytes = new ConcurrentLinkedQueue<>();
    public int packetCount = 0;
    public int errorCount = 0;
    public int retryCount = 0;
    public int sentCount = 0;
    public int receivedCount = 0;
    public int mtuSize = 1;
    public int timeoutSeconds = 10;
    public int flagU = 0;
    public int flagV = 0;
    public int flagW = 0;
    public int flagX = 0;
    public int flagY = 1;
    public int flagZ = 1;
    public boolean ready = false;
    public int[] bufferB = null;
    public int[] bufferC = null;
    public int[] bufferD = null;
    public int[] bufferE = null;
    public int[] bufferF = null;
    public int[] bufferG = null;
    public int[] bufferH = null;
    public int[] bufferI = null;
    public int[] bufferJ = null;
    public int[] bufferK = null;
    public int[] bufferL = null;
    public int[] bufferM = null;
    public int sequence = 0;
    public int offset = 0;
    public int length = 0;
    public String name = "";
    public String description = "";
    public int status = 0;
    public ArrayList<Message2> pendingCommands = null;
    public boolean paused = false;
    public int attempts = 0;
    public ArrayList<Note> pendingEvents = null;
    public ArrayList<ChannelInfo> pendingResponses = null;
    public ChannelInfo currentResponse = null;
    public short[] shortBuffer = null;
    public Packet packet = null;
    public int[] indexes = null;
    public int mode = 1;
    /**
     * sendData gets both the write characteristic and the BluetoothGatt from this object; while it
     * is null, sendData does nothing and cancelAllTimers skips its final call.
     */
    public BleGattConnection connection;
    public Timer retryTimer;
    public Timer connectTimer;
    public Timer noDataTimer;
    public Timer writeTimer;
    public Timer reconnectTimer;

    public SessionListener stateCallback;
    public BleEvent deviceInfo;

    public abstract void onStatus(BleEvent statusEvent);

    public abstract void onData(byte[] data);

    public void onConnected() {
    }

    public abstract void handleTimeout();

    /**
     * Calling this again restarts the 5 second window, because the old timer is cancelled and
     * nulled before the null check. java.util.Timer runs the task on its own background thread, so
     * handleTimeout, onError and reset run off the caller's thread.
     */
    public void scheduleOpenFailure(final DataCallback listener) {
        cancelNoDataTimer();
        if (noDataTimer == null) {
            noDataTimer = new Timer();
            noDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With a null listener the timer still fires but does nothing, and state is
                    // not reset.
                    if (listener != null) {
                        handleTimeout();
                        listener.onError(10158336);
                        reset();
                    }
                }
            }, 5000L);
        }
    }

    /**
     * Same restart rule as scheduleOpenFailure, but for writeTimer and with its own error code.
     */
    public void scheduleCloseFailure(final DataCallback listener) {
        cancelWriteTimer();
        if (writeTimer == null) {
            writeTimer = new Timer();
            writeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (listener != null) {
                        handleTimeout();
                        listener.onError(10158337);
                        reset();
                    }
                }
            }, 5000L);
        }
    }

    /**
     * Unlike the other two watchdogs, this one reports currentState as the error code. It also
     * drops stateCallback, so stopListening and release do nothing until a new callback is set.
     */
    public void scheduleConnectTimeout(final DataCallback listener) {
        cancelConnectTimer();
        if (connectTimer == null) {
            connectTimer = new Timer();
            connectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (listener != null) {
                        handleTimeout();
                        // currentState is read before reset sets it to -1; swapping the two lines
                        // would always report -1.
                        listener.onError(currentState);
                        reset();
                        stateCallback = null;
                    }
                }
            }, 5000L);
        }
    }

    public void cancelWriteTimer() {
        if (writeTimer != null) {
            writeTimer.cancel();
            writeTimer = null;
        }
    }

    public void cancelNoDataTimer() {
        if (noDataTimer != null) {
            noDataTimer.cancel();
            noDataTimer = null;
        }
    }

    public void cancelConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * Only the connect, no-data and write timers are stopped here; retryTimer and reconnectTimer
     * are left as they are.
     */
    public void cancelAllTimers() {
        cancelConnectTimer();
        cancelNoDataTimer();
        cancelWriteTimer();
        if (connection != null) {
            connection.i();
        }
    }

    /**
     * Restores the link fields to their initial values. It leaves busy, lastCommand, packetCount,
     * attempts, mode, the int and short buffers, packet, currentResponse, the timers, connection
     * and both callbacks untouched, so those survive a reset.
     */
    public void reset() {
        currentState = -1;
        connected = false;
        notifying = false;
        mtuSize = 1;
        errorCount = 0;
        retryCount = 0;
        sentCount = 0;
        receivedCount = 0;
        timeoutSeconds = 10;
        flagU = 0;
        flagV = 0;
        flagW = 0;
        flagX = 0;
        flagY = 1;
        flagZ = 1;
        ready = false;
        if (pendingBytes != null) {
            pendingBytes.clear();
        }
        if (pendingCommands != null) {
            pendingCommands = null;
        }
        if (pendingEvents != null) {
            pendingEvents = null;
        }
        if (pendingResponses != null) {
            pendingResponses = null;
        }
        sequence = 0;
        offset = 0;
        length = 0;
        name = "";
        description = "";
        status = 0;
        paused = false;
    }

    public void stopListening() {
        if (stateCallback != null) {
            stateCallback.onDataComplete();
        }
    }

    public void sendData(byte[] data) {
        if (connection != null) {
            BleGattConnection gattConnection = (BleGattConnection) connection;
            // value and the parsed UUID are not used further; the bytes always go to
            // gattConnection.writeCharacteristic.
            int value = BleConstants.mode;
            UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
            BluetoothGattCharacteristic characteristic = gattConnection.writeCharacteristic;
            if (characteristic != null) {
                characteristic.setValue(data);
            }
            BluetoothGatt gatt = gattConnection.gatt;
            if (gatt != null) {
                // Android carries out the GATT write asynchronously; this method neither waits for
                // it nor checks the boolean result.
                gatt.writeCharacteristic(gattConnection.writeCharacteristic);
            }
        }
    }

    public void release() {
        if (stateCallback != null) {
            stateCallback.onDataEmpty();
        }
    }

    /**
     * Blocks the calling thread. An interrupt is printed and swallowed, so the thread's
     * interrupted status is not restored.
     */
    public void pause(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
