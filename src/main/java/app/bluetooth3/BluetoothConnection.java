/*
 * Manages Bluetooth links to meters over two transports and feeds their bytes and blood-pressure
 * results back to the app. For classic RFCOMM, AcceptThread waits for incoming sockets and
 * ListenV3MeterThread dials bonded, name-matched meters in turn; both hand the socket to
 * connected(), which runs a ConnectedThread that polls the stream. For BLE, LeListenThread
 * repeatedly opens scan windows, scanCallback keeps only paired addresses, connectGatt opens GATT
 * and enables notifications, and onDescriptorWrite starts an LeConnectedThread that moves
 * notification bytes into a read buffer. Every change of the shared int state after construction
 * goes through setState2, which also posts it to the UI handler; thread loops poll that state to
 * decide when to stop. writeCommand sends over GATT when gatt is set and over the socket
 * otherwise.
 */
package app.bluetooth3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.HandlerReferenceHolder;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity.TensiometerConnectionListener;

import app.device.MeterProtocol;
import app.pipeline.MessageUpdateRunnable;

import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.BloodPressureRestartRunnable;
import app.health.listeners.BloodPressureStartRunnable2;
import app.health.listeners.BloodPressureTensiometerRunnable;
import app.health.listeners.HypotensionRetryRunnable2;
import app.health.listeners.SetImageOrTextRunnable;
import app.health.listeners.UiTaskRunnable;

import app.meter.error.CommTimeoutException;
import app.meter.error.DeviceSearchException;

import app.scan.LeScanner;
import app.scan.ScannerController;

import logging.Logger2;

import response.ResponseCallback;
import app.callback.ScanCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * This class does all the work for setting up and managing Bluetooth
 * connections with other devices. It has a thread that listens for
 * incoming connections, a thread for connecting with a device, and a
 * thread for performing data transmissions when connected.
 */
public class BluetoothConnection extends BluetoothCommandChannel {
    // Debugging
    private static final String TAG = "AndroidBluetoothConnection";

    // Name for the SDP record when creating server socket
    private static final String NAME = "TDMeterLinkSocket";

    /**
     * Service record UUID used both for the server socket in AcceptThread and for the client
     * sockets ListenV3MeterThread creates.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Service and characteristic chosen in onServicesDiscovered for any device whose name is not
     * one of the two name-matched meters; the characteristic UUID also gates byte buffering and
     * battery parsing in onCharacteristicChanged.
     */
    public static final UUID LE_SERVICE_UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    public static final UUID LE_CHARACTERISTIC_UUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123");

    /**
     * Service and characteristic used instead of the LE pair for the two name-matched meters; FFF1
     * notifications are buffered like LE ones but are not checked for battery frames.
     */
    public static final UUID SERVICE_FFF0_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_FFF1_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public static final UUID HEALTH_THERMOMETER_SERVICE_UUID = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    public static final UUID TEMPERATURE_MEASUREMENT_UUID = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");

    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    // Member fields
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Current GATT client. When it is non-null, writeCommand takes the GATT path and
     * LeListenThread starts no new scans. disconnectLe, the timeout watchdog and the status-133
     * retry null it.
     */
    public BluetoothGatt gatt;
    /**
     * Set in onServicesDiscovered; the same object receives notifications and carries every write
     * made by writeCommand.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;  // C1/FFF1
    /**
     * Always the first descriptor of notifyCharacteristic; it is written with
     * ENABLE_NOTIFICATION_VALUE to turn notifications on at the device.
     */
    public BluetoothGattDescriptor notifyDescriptor;
    /**
     * Stays null until the first successful service discovery, whose null check creates these
     * lists and all three queues together, so the queues exist only after that point.
     */
    public List<BluetoothGattService> services;
    public List<List<BluetoothGattCharacteristic>> characteristics;

    public List<List<List<BluetoothGattDescriptor>>> descriptors;
    public List<List<Integer>> characteristicIndexes;
    /**
     * Android allows one outstanding GATT operation, so each queue's head is the operation in
     * flight; a new entry is sent at once only when the queue was empty, and the matching callback
     * removes the head and sends the next one.
     */
    public Queue<BluetoothGattDescriptor> descriptorWriteQueue;
    public Queue<BluetoothGattCharacteristic> characteristicReadQueue;
    public Queue<BluetoothGattCharacteristic> characteristicWriteQueue;

    /**
     * Declared with an empty interface type, but every use casts it to
     * TensiometerConnectionListener, so any other implementation fails at the cast.
     */
    public ConnectionListener listener;

    /**
     * Wraps the adapter with scanCallback; LeListenThread turns scanning on and off by posting to
     * handler.
     */
    public ScannerController scanner;
    /**
     * Receives message 1 (arg1 = new state) from setState2 and message 5 with a "TOAST" string on
     * failures; setScanning also posts scanner toggles here, so those run on the handler's thread.
     */
    public final Handler handler;
    /**
     * Values used in this class: 0 after disconnect or disconnectLe, 1 from listen or leListen, 2
     * once a GATT connection starts, 3 for a dialed or GATT link, 4 for an accepted socket, 5
     * after a failed V3 connect, 6 when a scan finds a paired meter. writeCommand accepts only 3
     * and 4.
     */
    public int state;
    public AcceptThread acceptThread;
    public ListenV3MeterThread listenV3Thread;
    public LeListenThread leListenThread;
    public ConnectedThread connectedThread;
    public LeConnectedThread leConnectedThread;
    /**
     * The address is stored upper-cased.
     */
    public String connectedAddress, connectedName;
    /**
     * Static: holds whichever instance last recorded a connection.
     */
    public static BluetoothConnection connectedInstance;
    /**
     * True while a scan window opened by setScanning(true) is running; LeListenThread starts no
     * new window while it is set. It is cleared when scanning is stopped or when the 10000 ms
     * timeout fires.
     */
    public boolean connectInProgress;
    /**
     * Gate that lets ListenV3MeterThread run only one connect attempt at a time; a failed attempt
     * and cancel() clear it.
     */
    public boolean scanBusy;
    // True once ListenV3MeterThread has connected an RFCOMM meter.
    public boolean v3MeterConnected;
    // Set by the screen that creates the connection.
    public boolean hijackingSystemProcessDisabled;
    /**
     * Property bitmask of notifyCharacteristic; writeCommand sends over GATT only when the
     * PROPERTY_WRITE bit is set.
     */
    public int characteristicProperties;

    /**
     * Keys run "BLE_PAIRED_METER_ADDR_0" to "BLE_PAIRED_METER_ADDR_" + (pairedMeterCount - 1);
     * scanCallback compares the values with equals, so case must match getAddress().
     */
    public Map<String, String> pairedMeterAddresses;
    public int pairedMeterCount;

    /**
     * Only the first byte is compared: two-byte notifications starting with it are kept out of
     * LeConnectedThread's input.
     */
    public final byte[] ackCommand = new byte[] { 0x03, 0x00 };

    /**
     * LeListenThread sleeps in 1000 ms steps while elapsed time is at most this, then sets it back
     * to 0. With 0 one step still runs, about 1000 ms; with the 1000 set by disconnectLe the check
     * passes again after the first step, so about 2000 ms.
     */
    public long reconnectDelayMs = 0;

    /**
     * Constructor. Prepares a new BluetoothConnection session.
     *
     * @param _handler A Handler to send messages back to the UI Activity
     */
    public BluetoothConnection(Handler _handler) {
        // These four fields are inherited. In this class sleepInterval is the 50 ms poll step and
        // per-byte gap, and packetSize is used as a 100 ms delay rather than a size.
        sleepInterval = 50;
        packetSize = 100;
        timeoutMillis = 5000;
        retryCount = 3;
        // The same adapter serves the scanner, AcceptThread and the enable check in the thread
        // loops.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        handler = _handler;
        state = 0;
        // scanCallback is a field initializer, which Java runs before the constructor body, so it
        // is already assigned here.
        scanner = new ScannerController(bluetoothAdapter, scanCallback);

        // Prepare the LE scanner with low latency settings
        if (scanner.delegate instanceof LeScanner) {
            LeScanner leScanner = (LeScanner) scanner.delegate;
            leScanner.bluetoothLeScanner = leScanner.adapter.getBluetoothLeScanner();
            leScanner.scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            leScanner.filters = new ArrayList<>();
        }
    }

    /**
     * Scan result handler: drops unnamed and unpaired devices, tears down the classic threads,
     * stops the scan and, if listening or connecting, records the device and moves to state 6; it
     * opens no GATT connection itself.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi) {

            // Unnamed devices are dropped before the address check.
            if(TextUtils.isEmpty(device.getName())){
                return;
            }

            String deviceAddress = device.getAddress();
            boolean isPaired = false;

            // Linear search over the paired list; the first exact address match ends it.
            for(int i = 0; i < pairedMeterCount; i++) {
                String dev_addr = "BLE_PAIRED_METER_ADDR_" + String.valueOf(i);
                String addr = pairedMeterAddresses.get(dev_addr);
                if(addr.equals(deviceAddress)){
                    isPaired = true;
                    break;
                }
            }

            if(!isPaired){ // Skip the meter if it's not in the paired list
                return;
            }

            // Acts only while an LeListenThread exists, that is after leListen and before
            // disconnectLe or a descriptor-write completion clears it.
            if (leListenThread != null) {

                // The classic server and V3 dialer are stopped first so they cannot take the link
                // while the LE meter is being picked up.
                synchronized (BluetoothConnection.this) {
                    Log.d(TAG, "tmpDisconnect");

                    if (connectedThread != null) {
                        connectedThread.cancel();
                        connectedThread = null;
                    }

                    if (acceptThread != null) {
                        acceptThread.cancel();
                        acceptThread = null;
                    }

                    if (enabled && listenV3Thread != null) {
                        listenV3Thread.cancel(true);
                        listenV3Thread = null;
                    }
                }

                // Clears connectInProgress and posts the scanner stop to handler, so the stop
                // takes effect on the handler's thread.
                leListenThread.setScanning(false);

                synchronized (BluetoothConnection.this) {
                    // Only states 1 and 2 take the found device; in any other state it is ignored
                    // after the scan stops.
                    if (state == 1 || state == 2) {
                        synchronized (BluetoothConnection.this) {
                            connectedAddress = device.getAddress().toUpperCase();//using always uppercase
                            connectedName = device.getName();
                            connectedInstance = BluetoothConnection.this;

                            setState2(6);
                        }
                    }
                }
            }
        }
    };

    /**
     * Number of reconnect attempts made after GATT error 133.
     */
    public int gattRetryCount = 0;

    /**
     * Static helper used by every listening thread when the link or adapter is lost. disconnect()
     * posts state 0 before the toast message 5, so the UI sees the state change first. It leaves
     * gatt and the LE threads alone.
     */
    public static void notifyListenConnectionLost(BluetoothConnection connection) {
        connection.disconnect();

        // Send a failure message back to the Activity
        if (connection.handler != null) {
            Message msg = connection.handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("TOAST", "Listen connection was lost");
            msg.setData(bundle);
            connection.handler.sendMessage(msg);
        }
    }

    /**
     * Writes a command to the connected meter.
     *
     * @param bytes The bytes to write
     */
    @Override
    public void writeCommand(int[] bytes) {
        // Snapshots the thread under the lock so a concurrent disconnect cannot swap it
        // mid-choice.
        LeConnectedThread leThread;
        ConnectedThread thread;
        synchronized (this) {
            // Outside states 3 and 4 the command is dropped without error.
            if (state != 3 && state != 4) return;
            leThread = leConnectedThread;
            thread = null;
            // An LE thread without gatt means the GATT link is gone, reported as a timeout before
            // any write.
            if (leThread != null) {
                if (gatt == null) {
                    throw new CommTimeoutException();
                }
            } else {
                thread = connectedThread;
                leThread = null;
            }
        }

        // The branch is chosen by reading gatt again outside the lock; requireNonNull then insists
        // the LE thread was seen in the snapshot.
        if (gatt != null) {
            Objects.requireNonNull(leThread);
            try {
                Log.i(TAG, "clean buffer in InputStream before write data.");
                // Clearing readBuffer and setting readIndex to -1 discards unread bytes, so
                // readByte afterwards sees only the reply to this command.
                if (leThread.readBuffer == null) leThread.readBuffer = new ArrayList<>();
                else leThread.readBuffer.clear();
                leThread.readIndex = -1;

                Log.i(TAG, "Start write data to connected OutStream.");
                // Each int is narrowed to its low 8 bits: 0xA5 and 0x1A5 both become 0xA5, 255
                // becomes -1.
                byte[] data = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    data[i] = (byte) bytes[i];
                }

                // Without the PROPERTY_WRITE bit nothing is sent, yet the log and the closing
                // sleep still run.
                if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    LeConnectedThread current = leConnectedThread;
                    try {
                        // A non-empty outputStream marks data as pending for the wait loop below;
                        // an empty command resets it so the loop ends at once.
                        if (data.length == 0) {
                            current.outputStream.reset();
                        } else {
                            current.outputStream.write(data);
                        }
                    } catch (IOException e) {
                    }

                    // Every queue entry is this same characteristic object, so a queued write
                    // sends whatever value was set on it last.
                    notifyCharacteristic.setValue(data);
                    BluetoothGattCharacteristic characteristic = notifyCharacteristic;
                    characteristicWriteQueue.add(characteristic);
                    // Sent now only if nothing was ahead of it; otherwise onCharacteristicWrite
                    // sends it when earlier writes complete.
                    if (characteristicWriteQueue.size() == 1) {
                        gatt.writeCharacteristic(characteristic);
                    }

                    // Wait until the pending output has been sent
                    ByteArrayOutputStream pending;
                    // Polls every sleepInterval (50 ms). It ends when onCharacteristicWrite
                    // empties the queue and resets outputStream, when cancel() nulls outputStream,
                    // or when gatt goes null, which throws.
                    do {
                        Thread.sleep(sleepInterval);
                        if (gatt == null) {
                            throw new CommTimeoutException();
                        }
                        pending = leThread.outputStream;
                    } while (pending != null && pending.size() != 0);
                }

                Log.i(TAG, "Send txCmd: " + MeterProtocol.formatCommand(bytes));
                // A further sleepInterval pause gives the meter time before the caller starts
                // reading.
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception during thread sleep", e);
            } catch (Exception e) {
            }
        } else {
            Objects.requireNonNull(thread);
            try {
                Log.i(TAG, "clean buffer in InputStream before write data.");
                // Waits 500 ms before resetBuffers, which clears both readBuffer and the inherited
                // receivedBytes, then waits packetSize (100 ms).
                Thread.sleep(500);
                thread.resetBuffers();
                Thread.sleep(packetSize);

                Log.i(TAG, "Start write data to connected OutStream.");
                // Bytes go out one at a time with a 50 ms gap; OutputStream.write(int) keeps the
                // low 8 bits. A 3-byte command takes about 500 + 100 + 150 + 100 = 850 ms.
                for (int i = 0; i < bytes.length; i++) {
                    thread.outputStream.write(bytes[i]);
                    Thread.sleep(sleepInterval);
                }
                thread.outputStream.flush();

                Log.i(TAG, "Send txCmd: " + MeterProtocol.formatCommand(bytes));
                Thread.sleep(packetSize);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception during thread sleep", e);
            } catch (Exception e) {
            }
        }
    }

    /** Connects to the given device over GATT and watches the connection for a timeout. */
    @TargetApi(18)
    public synchronized void connectGatt(final Context context, final BluetoothDevice device) {
        // This branch only logs; reuse actually happens below, where any non-null gatt is
        // reconnected whatever its address.
        if(connectedAddress != null && device.getAddress().equals(connectedAddress) && gatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
        }

        // A fresh callback is built on each call, including each status-133 retry.
        BluetoothGattCallback callback = new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int _status, int newState) {
                // Status 133 is retried three times: gattRetryCount goes 0, 1, 2, 3, and the
                // fourth 133 is passed to the listener. This class only increments the count.
                if (_status == 133) {
                    if(gattRetryCount >= 3){
                        if (listener != null) {
                            ((TensiometerConnectionListener)listener).onConnectionStateChanged(gatt, _status, newState);
                        }
                    } else {
                        gattRetryCount++;
                        // Closing and nulling the field makes the recursive connectGatt take the
                        // gatt == null branch and open a new client instead of reconnecting the
                        // failed one; that call also arms another watchdog.
                        gatt.close();
                        BluetoothConnection.this.gatt = null;
                        connectGatt(context, gatt.getDevice());
                    }
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(TAG, "Connected to GATT server.");

                    // Once GATT is up the classic server and the V3 dialer are stopped so only one
                    // transport stays active.
                    if (acceptThread != null) {
                        acceptThread.cancel();
                        acceptThread = null;
                    }

                    if (enabled && listenV3Thread != null) {
                        listenV3Thread.cancel(true);
                        listenV3Thread = null;
                    }

                    // Keeps the object connectGatt already stored; the callback's gatt is adopted
                    // only when the field is null.
                    if(BluetoothConnection.this.gatt == null)
                        BluetoothConnection.this.gatt = gatt;

                    // Starts the session with an empty history of received bytes.
                    if (receivedBytes == null) receivedBytes = new ArrayList<>();
                    else receivedBytes.clear();

                    // Attempts to discover services after successful connection.
                    Log.i(TAG, "Attempting to start service discovery:" +
                            BluetoothConnection.this.gatt.discoverServices());

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // disconnectLe closes gatt, stops both LE threads, posts state 0 and sets the
                    // 1000 ms reconnect delay before the listener hears of it.
                    disconnectLe();

                    if (listener != null) {
                        ((TensiometerConnectionListener)listener).onConnectionStateChanged(gatt, _status, newState);
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Only a successful discovery picks the characteristic and enables notifications;
                // any other status is just logged.
                if (status == BluetoothGatt.GATT_SUCCESS) {

                    // The device name picks the service: the two name-matched meters use FFF0/FFF1
                    // and every other device uses the LE service pair. The name must be non-null
                    // here.
                    if(!gatt.getDevice().getName().equalsIgnoreCase("knv v125") &&
                            !gatt.getDevice().getName().equalsIgnoreCase("diamond balance")) {
                        BluetoothGattService service = gatt.getService(LE_SERVICE_UUID);
                        notifyCharacteristic = service.getCharacteristic(LE_CHARACTERISTIC_UUID);
                        notifyDescriptor = notifyCharacteristic.getDescriptors().get(0);
                        // Saved so writeCommand can check for PROPERTY_WRITE.
                        characteristicProperties = notifyCharacteristic.getProperties();
                    } else {
                        BluetoothGattService service = gatt.getService(SERVICE_FFF0_UUID);
                        notifyCharacteristic = service.getCharacteristic(CHARACTERISTIC_FFF1_UUID);
                        notifyDescriptor = notifyCharacteristic.getDescriptors().get(0);
                        characteristicProperties = notifyCharacteristic.getProperties();
                    }

                    // Enable notifications and queue the descriptor write
                    BluetoothGattCharacteristic characteristic = notifyCharacteristic;
                    // Works on the field gatt, not on the callback's gatt parameter.
                    if (bluetoothAdapter != null && BluetoothConnection.this.gatt != null) {
                        // setCharacteristicNotification only enables delivery on the phone; the
                        // descriptor write below is what tells the device to send notifications.
                        BluetoothConnection.this.gatt.setCharacteristicNotification(characteristic, true);
                        if (characteristic.getUuid().equals(CHARACTERISTIC_FFF1_UUID)) {
                            notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else {
                            notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        }

                        // Created on first discovery only; later discoveries reuse the same
                        // queues, including any entries still in them.
                        if (services == null) {
                            services = new ArrayList<>();
                            characteristics = new ArrayList<>();
                            descriptors = new ArrayList<>();
                            characteristicIndexes = new ArrayList<>();
                            descriptorWriteQueue = new LinkedList<>();
                            characteristicReadQueue = new LinkedList<>();
                            characteristicWriteQueue = new LinkedList<>();
                        }

                        BluetoothGattDescriptor descriptor = notifyDescriptor;
                        // The descriptor write starts now only if the queue was empty;
                        // onDescriptorWrite finishes the chain and brings the link up.
                        descriptorWriteQueue.add(descriptor);
                        if (descriptorWriteQueue.size() == 1) {
                            BluetoothConnection.this.gatt.writeDescriptor(descriptor);
                        }
                        // The warning below is reached only when the adapter or gatt is null.
                        return;
                    }
                    Log.w(TAG, "BluetoothAdapter not initialized");

                } else {
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG,"Callback: Wrote GATT Descriptor successfully.");
                } else{
                    Log.d(TAG,"Callback: Error writing GATT Descriptor: " + status);
                }
                // The head is removed whatever the status, so a failed write still advances the
                // queue and can still lead to the connected state.
                descriptorWriteQueue.remove();  //pop the item that we just finishing writing

                //if there is more to write, do it!
                if(descriptorWriteQueue.size() > 0) {
                    BluetoothConnection.this.gatt.writeDescriptor(descriptorWriteQueue.element());
                }
                else if(descriptorWriteQueue.size() == 0){
                    // With no descriptor writes left the link counts as connected: state 3 lets
                    // writeCommand through, and stale received bytes are dropped.
                    setState2(3);

                    if (receivedBytes != null && receivedBytes.size() > 0) {
                        receivedBytes.clear();
                    }

                    if (listener != null) {
                        final TensiometerConnectionListener listener1 = (TensiometerConnectionListener) listener;

                        Logger2.log("Notifying Characteristic changed.");
                        // UiTaskRunnable runs on a new plain thread, not on the UI thread.
                        new Thread(new UiTaskRunnable(listener1, 5)).start();

                        TensiometerConnectionListener listener11 = (TensiometerConnectionListener) listener;
                        Logger2.log("Descriptor write completed.");
                        // The threads are replaced on the activity's tensiometerConnection, which
                        // may be a different instance from this one, under that instance's lock.
                        BluetoothConnection conn1 = listener11.activity.tensiometerConnection;
                        synchronized (conn1) {
                            if (conn1.leConnectedThread != null) {
                                conn1.leConnectedThread.cancel();
                                conn1.leConnectedThread = null;
                            }

                            // Cancelling LeListenThread ends the scan loop, since the meter is now
                            // connected.
                            if (conn1.leListenThread != null) {
                                conn1.leListenThread.cancel();
                                conn1.leListenThread = null;
                            }

                            // A fresh LeConnectedThread starts with empty buffers and inputIndex
                            // -1, so only notifications from here on reach readByte.
                            conn1.leConnectedThread = conn1.new LeConnectedThread();
                            conn1.leConnectedThread.start();

                            conn1.setState2(3);
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                             int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                // Same queue pattern as the write queue: remove the finished head and start the
                // next read.
                characteristicReadQueue.remove();
                if(characteristicReadQueue.size() > 0) {
                    BluetoothConnection.this.gatt.readCharacteristic(characteristicReadQueue.element());
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                              int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // Removes the finished write; the next queued write, if any, goes out now.
                characteristicWriteQueue.remove();
                if(characteristicWriteQueue.size() > 0) {
                    BluetoothConnection.this.gatt.writeCharacteristic(characteristicWriteQueue.element());
                }
                else if(characteristicWriteQueue.size() == 0){
                    // An empty write queue means all pending data went out. Resetting outputStream
                    // ends the wait loop in writeCommand().
                    leConnectedThread.outputStream.reset();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Handles one notification in three stages: tensiometer frame parsing, raw
                // buffering, and battery parsing.
                byte[] data = characteristic.getValue();

                if(data != null){
                    // Frames of at least 7 bytes starting with 0x51 are parsed as tensiometer
                    // frames.
                    if (data.length >= 7 && data[0] == (byte)(0x51)) {
                        boolean suspect = false;
                        // Walks back from the last byte to index 2 to find the last non-zero byte
                        // and drops the frame if the byte before it is 0xA3. With a tail of ...,
                        // 0xA3, 0x05, 0, 0 it stops at 0x05 and drops the frame; if everything
                        // after index 1 is zero, nothing is dropped.
                        for(int i = data.length - 1; i > 1; i--) {
                            if (data[i] != 0) {
                                suspect = data[i-1] == (byte)(0xa3);
                                break;
                            }
                        }
                        if (suspect) {
                            // A dropped frame also skips raw buffering and battery parsing below.
                            return;
                        }

                        // The inherited protocol callback must be a HandlerReferenceHolder, since
                        // the result and error branches cast it.
                        ResponseCallback h = protocol;
                        if (h != null && data.length > 1 && data[1] != 0x77) {  // skip "w" (0x77) responses
                            // A 'C' frame only stores bytes 3, 4 and 5 (0 to 255) in inherited
                            // fields; the next 'T' frame takes them as systolic, diastolic and
                            // pulse. After a 'C' frame with 120, 80, 70, a 'T' frame saves
                            // 120/80/70.
                            if (data[1] == 0x43) {  // 'C' frame
                                readIndex = (data[3] & 0x00FF);
                                writeIndex = (data[4] & 0x00FF);
                                errorCount = (data[5] & 0x00FF);
                            } else if (data[1] == 0x54) {  // 'T' frame: measurement result
                                int sys = readIndex;
                                // If all three stored values are 0 the 'T' frame is ignored.
                                if (sys != 0 || writeIndex != 0 || errorCount != 0) {
                                    int dia = writeIndex;
                                    int pul = errorCount;
                                    HandlerReferenceHolder resultHolder = (HandlerReferenceHolder) h;
                                    Date date = new Date();
                                    BloodPressureTensiometerActivity activity = resultHolder.owner.owner;
                                    // With the flag set the activity's three values are added
                                    // before saving: systolicValue 5 turns 120 into 125.
                                    if (activity.measurementModificationEnabled) {
                                        sys += activity.systolicValue;
                                        dia += activity.diastolicValue;
                                        pul += activity.heartRateValue;
                                    }
                                    // The reading is saved, timestamped on receipt, before any UI
                                    // is updated.
                                    BloodPressureTensiometerActivity.saveMeasurement(activity, date, sys, dia, pul);

                                    Activity uiActivity = resultHolder.owner.owner;
                                    uiActivity.runOnUiThread(new ActivityUiRunnable(uiActivity, 2));

                                    BloodPressureTensiometerActivity owner = resultHolder.owner.owner;
                                    owner.measuring = false;
                                    // Measuring is cleared and the sync thread started before the
                                    // result is classified.
                                    BloodPressureTensiometerActivity.updateMeasuringState(owner);
                                    BloodPressureTensiometerActivity.startSyncThread(resultHolder.owner.owner);
                                    resultHolder.owner.owner.runOnUiThread(new MessageUpdateRunnable(resultHolder, 4));

                                    BloodPressureTensiometerActivity target = resultHolder.owner.owner;
                                    // The checks run in a fixed order: below either minimum first,
                                    // then diastolic above its maximum, then systolic against the
                                    // limit for the age side of the threshold. A reading high in
                                    // both diastolic and systolic is therefore treated as high
                                    // diastolic.
                                    if (!target.secondMeasurementRequired) {
                                        // A reading below either minimum goes to the hypotension
                                        // retry runnable in the final else.
                                        if (sys >= target.sysMinLimit && dia >= target.diaMinLimit) {
                                            if (dia > target.diaMaxLimit) {
                                                // With no second measurement pending, each abnormal case posts
                                                // its own runnable on the main looper 3000 ms later
                                                // instead of showing the result.
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(new BloodPressureRestartRunnable(target), 3000);
                                            } else if (target.age > target.secondMeasurementAgeThreshold && sys > target.sysOverThresholdMaxLimit) {
                                                // Age above the threshold uses
                                                // sysOverThresholdMaxLimit; age at or below it uses
                                                // sysUnderThresholdMaxLimit.
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(new BloodPressureStartRunnable2(target), 3000);
                                            } else if (target.age <= target.secondMeasurementAgeThreshold && sys > target.sysUnderThresholdMaxLimit) {
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(new BloodPressureTensiometerRunnable(target), 3000);
                                            } else {
                                                // Only a reading inside every limit is shown
                                                // immediately.
                                                target.hideMeasurementProgress();
                                                target.showMeasurementResults(sys, dia, pul);
                                            }
                                        } else {
                                            new Handler(Looper.getMainLooper())
                                                    .postDelayed(new HypotensionRetryRunnable2(target), 3000);
                                        }
                                    } else {
                                        // These are the same checks as above, but with
                                        // a second measurement pending every case is shown at once and nothing is
                                        // scheduled.
                                        if (sys >= target.sysMinLimit && dia >= target.diaMinLimit) {
                                            // Every abnormal case above the minimums opens the
                                            // survey and clears the second-measurement state in
                                            // one call.
                                            if (dia > target.diaMaxLimit) {
                                                target.hideMeasurementProgress();
                                                target.clearSecondMeasurementAndOpenSurvey();
                                            } else if (target.age > target.secondMeasurementAgeThreshold && sys > target.sysOverThresholdMaxLimit) {
                                                target.hideMeasurementProgress();
                                                target.clearSecondMeasurementAndOpenSurvey();
                                            } else if (target.age <= target.secondMeasurementAgeThreshold && sys > target.sysUnderThresholdMaxLimit) {
                                                target.hideMeasurementProgress();
                                                target.clearSecondMeasurementAndOpenSurvey();
                                            } else {
                                                target.hideMeasurementProgress();
                                                // A normal second reading clears the flag and shows
                                                // the result.
                                                target.clearSecondMeasurementFlag();
                                                target.showMeasurementResults(sys, dia, pul);
                                            }
                                        } else {
                                            // A low second reading clears the flag and opens the
                                            // survey detail instead of retrying.
                                            target.hideMeasurementProgress();
                                            target.clearSecondMeasurementFlag();
                                            target.openSurveyDetail(target.detailSurveyId, 16, target.detailSurveyName);
                                        }
                                    }
                                }
                            } else if (data[1] == 0x2e) {  // '.' frame: error code
                                // Byte 2 of a '.' frame selects the message; only codes 1, 4, 10,
                                // 11 and 14 have their own text, any other code gets the generic
                                // one.
                                int msgRes;
                                switch (data[2]) {
                                    case 1:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_over;
                                        break;

                                    case 4:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_measurement;
                                        break;

                                    case 14:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_incorrect_data;
                                        break;

                                    case 10:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_rom_not_responding;
                                        break;

                                    case 11:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_battery_low;
                                        break;

                                    default:
                                        msgRes = R.string.msg_act_bpt_tensiometer_error_unknown;
                                }
                                HandlerReferenceHolder errorHolder = (HandlerReferenceHolder) h;
                                BloodPressureTensiometerActivity activity = errorHolder.owner.owner;
                                // Measuring is cleared before the dialog so the UI no longer shows
                                // a measurement running.
                                activity.measuring = false;
                                BloodPressureTensiometerActivity.updateMeasuringState(activity);
                                errorHolder.owner.owner.showDialog(
                                        R.string.ttl_act_bpt_tensiometer_measurement_error, msgRes);
                                BloodPressureTensiometerActivity.startSyncThread(errorHolder.owner.owner);
                                errorHolder.owner.owner.runOnUiThread(new ActivityUiRunnable(errorHolder, 3));
                            }
                        }
                    }

                    // Raw bytes of either notify characteristic are buffered, including
                    // tensiometer frames already handled above.
                    if(characteristic.getUuid().equals(LE_CHARACTERISTIC_UUID) ||
                            characteristic.getUuid().equals(CHARACTERISTIC_FFF1_UUID)) {
                        for (byte b : data) {
                            // receivedBytes gets every byte, even the echoes filtered on the next
                            // line.
                            receivedBytes.add(b);
                        }

                        // skip the enable-notification echo and the ack command
                        if (data.length == 2 && (data[0] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] || data[0] == ackCommand[0])) {
                            return;
                        }

                        final LeConnectedThread conn1 = BluetoothConnection.this.leConnectedThread;
                        if (conn1 != null) {
                            // The buffer is cleared before appending once every byte up to index
                            // 511 or beyond has been taken: with 512 bytes and inputIndex 511 it
                            // resets, which keeps its size bounded.
                            if(conn1.inputBuffer.size()>0 && conn1.inputIndex == conn1.inputBuffer.size() - 1 &&
                                    conn1.inputIndex >= 511){
                                conn1.resetBuffers();
                            }
                            for (byte b : data) {
                                conn1.inputBuffer.add(b);
                            }
                        }
                    }
                }

                // Battery frames are read only from the LE characteristic, not FFF1, and may
                // arrive in a frame already parsed above.
                if(characteristic.getUuid().equals(LE_CHARACTERISTIC_UUID) && listener != null) {
                    final TensiometerConnectionListener listener1 = (TensiometerConnectionListener) listener;
                    Logger2.log("Characteristic changed.");
                    byte[] data2 = characteristic.getValue();
                    if (data2 != null && data2.length > 3) {
                        int cmd = data2[1] & 0x00FF, resp = data2[2] & 0x00FF;
                        // Command byte 'H' or 'G' with response byte 128 or 254 carries byte 3
                        // (soc), 0 to 255, which goes to the UI thread with mode 2.
                        if ((cmd == 'H' || cmd == 'G') && (resp == 128 || resp == 254)) {
                            int soc = data2[3] & 0x00FF;
                            listener1.activity.runOnUiThread(new SetImageOrTextRunnable(listener1, soc, 2));
                        }
                    }
                }
            }
        };

        // The name-matched meters use the public connectGatt with autoConnect true and reach state
        // 2 when a client comes back; other devices go through connectGattTransportLe, which sets
        // state 2 only if connect() succeeds.
        if(gatt == null){
            if(device.getName().equalsIgnoreCase("knv v125") ||
                    device.getName().equalsIgnoreCase("diamond balance")) {
                gatt = device.connectGatt(context, true, callback);

                if (gatt != null) {
                    setState2(2);
                }
            } else {
                connectGattTransportLe(context, device, callback);
            }
        } else {
            // An existing client is reconnected without changing state.
            gatt.connect();
        }

        // Each call arms a 30000 ms watchdog that drops a connection still in state 2.
        // onConnectionTimeout is reported only when no status-133 retry happened, and each retry
        // posts its own watchdog. The watchdog runs on the main Looper, so any thread may call
        // this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read without the lock when 30000 ms have passed; anything but state 2 means the
                // connection moved on and the watchdog does nothing.
                if (BluetoothConnection.this.state == 2 && listener != null) {
                    // If gatt is already null nothing is closed and no timeout is reported, even
                    // with state still 2.
                    if (gatt != null) {
                        gatt.disconnect();
                        gatt.close();
                        gatt = null;
                        if (gattRetryCount == 0) { // No retries happened
                            ((TensiometerConnectionListener)listener).onConnectionTimeout();
                        }
                    }
                }
            }
        }, 30000);
    }

    @TargetApi(18)
    public synchronized void disconnectLe() {
        Log.d(TAG, "LeDisconnect");

        if (gatt != null) {
            // The two name-matched meters, matched here by lower-case substring rather than exact
            // name, are only closed; other devices get disconnect() before close().
            if (gatt.getDevice() != null && gatt.getDevice().getName() != null &&
                    (gatt.getDevice().getName().toLowerCase().contains("knv v125") ||
                    gatt.getDevice().getName().toLowerCase().contains("diamond balance"))) {
                gatt.close();
                gatt = null;
            } else {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        // Both LE threads are stopped, so an incoming notification no longer buffers anything.
        if (leConnectedThread != null) {
            leConnectedThread.cancel();
            leConnectedThread = null;
        }

        if (leListenThread != null) {
            leListenThread.cancel();
            leListenThread = null;
        }

        // The 1000 ms delay applies to the next LeListenThread, since the current one was just
        // cancelled.
        setState2(0);
        reconnectDelayMs = 1000;
    }

    /**
     * Start LeListenThread to scan for paired LE meters.
     */
    public synchronized void leListen() {
        // Moves the LE side into scanning: any connected LE thread is dropped and a single scan
        // thread is kept.
        Log.d(TAG, "LeListen");

        // Cancel any running LE connected thread
        if (leConnectedThread != null) {
            leConnectedThread.cancel();
            leConnectedThread = null;
        }

        // A running LeListenThread is kept rather than doubled; state 1 is posted either way.
        if (leListenThread == null) {
            leListenThread = new LeListenThread();
            leListenThread.start();
        }

        setState2(1);
    }

    /**
     * Set up a BluetoothGatt object for LE connnection and hook a
     * GATT callback to fire when the connection is completed.
     *
     * @param context The Context in which to connect
     * @param device The BluetoothDevice to connect to
     * @param callback The BluetoothGattCallback to fire when connection status changes
     * @return true if the connection was started
     */
    @SuppressLint("NewApi")
    public final boolean connectGattTransportLe(Context context, BluetoothDevice device, BluetoothGattCallback callback) {
        // Reflection reaches the connectGatt overload that takes a transport, which older API
        // levels do not expose publicly.
        Method connectGattMethod = null;
        try {
            connectGattMethod = device.getClass().getMethod("connectGatt",Context.class,
                    boolean.class, BluetoothGattCallback.class, int.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        BluetoothGatt newGatt;
        try {
            // Reads the static TRANSPORT_LE constant and connects with autoConnect false, a direct
            // attempt over LE.
            int transport = device.getClass().getDeclaredField("TRANSPORT_LE").getInt(null);
            newGatt = (BluetoothGatt) connectGattMethod.invoke(device, context, false, callback, transport);
            // The field is set before connect() is checked, so a false return still leaves gatt
            // set and LeListenThread starts no scans while it is.
            gatt = newGatt;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }

        if (newGatt != null) {
            // On failure it returns false without changing state; only success posts state 2.
            boolean success = newGatt.connect();

            if (!success) {
                return false;
            }
            setState2(2);
            return true;
        }

        return false;
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param _socket The BluetoothSocket on which the connection was
     * made
     * @param _device The BluetoothDevice that has been connected
     * @param fromAccept Whether the connection came from listen mode
     */
    public synchronized void connected(BluetoothSocket _socket, BluetoothDevice _device,
                                boolean fromAccept) {
        // Accepted and dialed links differ only in the log line here and in the final state.
        if (fromAccept) {
            Log.d(TAG, "connected by listen mode");
        } else {
            Log.d(TAG, "connected by connect mode");
        }

        // Cancel the thread that completed the connection
        if (connectedThread != null) {
            // Only one ConnectedThread may exist; the previous one's socket is closed.
            connectedThread.cancel();
            connectedThread = null;
        }

        // Cancel the accept thread because we only want to
        // connect to one device
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        if (enabled && listenV3Thread != null) {
            // Passing false leaves the V3 thread's current socket open, since it may be the very
            // socket being handed over here.
            listenV3Thread.cancel(false);
            listenV3Thread = null;
        }

        // Start the thread to manage the connection and
        // perform transmissions
        connectedThread = new ConnectedThread(_socket);
        connectedThread.start();

        // Save connected device address
        connectedAddress = _device.getAddress().toUpperCase(); //using always uppercase
        connectedName = _device.getName();
        connectedInstance = this;

        // State 4 ends AcceptThread's loop and state 3 ends ListenV3MeterThread's, so the thread
        // that made the link stops on its next check.
        if (fromAccept) {
            setState2(4);
        } else {
            setState2(3);
        }
    }

    /**
     * Stop all threads
     */
    public synchronized void disconnect() {
        // Tears down only the classic side; gatt and the LE threads are left alone.
        Log.d(TAG, "disconnect");

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        if (enabled && listenV3Thread != null) {
            listenV3Thread.cancel(true);
            listenV3Thread = null;
        }

        setState2(0);
    }

    /**
     * Synchronized so callers on other threads see the latest state.
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * Start AcceptThread to begin a session in listening (server) mode,
     * and the V3 meter thread when enabled.
     */
    public synchronized void listen() {
        // An existing socket link is dropped; the accept and V3 threads start only if not already
        // running, and the V3 thread only when the inherited enabled flag is set.
        Log.d(TAG, "listen");

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }

        if (enabled && listenV3Thread == null) {
            listenV3Thread = new ListenV3MeterThread();
            listenV3Thread.start();
        }

        setState2(1);
    }

    /**
     * Set the current state and notify the UI Handler.
     *
     * @param newState The new connection state
     */
    public synchronized void setState2(int newState) {
        // Called with the lock held; the handler message is delivered later on the handler's
        // thread, so the UI may see states after the fact.
        Log.d(TAG, "setState() " + state + " -> " + newState);
        state = newState;

        if (handler != null) {
            // Message 1 carries the new state in arg1 and -1 in arg2.
            handler.obtainMessage(1, newState, -1).sendToTarget();
        }
    }

    /**
     * This thread runs while listening for incoming connections. It behaves
     * like a server-side client. It runs until a connection is accepted
     * (or until cancelled).
     */
    public class AcceptThread extends Thread {
        // The local server socket
        public final BluetoothServerSocket serverSocket;

        /**
         * If the first listen call returns null, the adapter is turned off, left for 1 s, turned
         * on, and the call is made once more. An IOException leaves serverSocket null.
         */
        public AcceptThread() {
            BluetoothServerSocket tmp = null;

            // Create a new listening server socket
            try {
                tmp = bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(
                        NAME, SPP_UUID);

                if (tmp == null) {
                    try {
                        bluetoothAdapter.disable();
                        Thread.sleep(1000);
                        bluetoothAdapter.enable();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "reset bluetooth fail: sleep error", e);
                    }
                    tmp = bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(
                            NAME, SPP_UUID);
                }
            } catch (IOException e) {
                Log.e(TAG, "listen() failed", e);
            }

            serverSocket = tmp;
        }

        /**
         * Closing the server socket makes a blocked accept() throw, which ends run().
         */
        public void cancel() {
            Log.d(TAG, "cancel " + this);
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close() of server failed", e);
            }
        }

        @Override
        public void run() {
            Log.d(TAG, "BEGIN mAcceptThread" + this);
            setName("AcceptThread");
            BluetoothSocket socket = null;

            // Listen to the server socket if we're not connected
            while (state != 4 && state != 6) {
                try {
                    // A null serverSocket makes accept() throw NullPointerException, caught below,
                    // which reports a lost connection and ends the thread.
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    Log.e(TAG, "accept() failed", e);

                    // An IOException while the adapter is still enabled, such as the one cancel()
                    // causes, ends the thread without a report.
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() == false) {
                        BluetoothConnection.notifyListenConnectionLost(BluetoothConnection.this);
                    }
                    break;
                } catch (NullPointerException e) {
                    Log.e(TAG, "catch NullPointerException, it's the JellyBean Bluetooth stake bug issue, ignore, " +
                            "Please turn off and turn on BT again to fix the issue");
                    BluetoothConnection.notifyListenConnectionLost(BluetoothConnection.this);
                    break;
                }

                // If a connection was accepted
                if (socket != null) {
                    synchronized (BluetoothConnection.this) {
                        // States 1 and 2 take the socket; connected() sets state 4, so the loop
                        // ends on its next check. States 0, 3 and 4 close it.
                        switch (state) {
                            case 1:
                            case 2:
                                // Situation normal. Start the connected thread.
                                connected(socket, socket.getRemoteDevice(), true);
                                break;
                            case 0:
                            case 3:
                            case 4:
                                // Either not ready or already connected. Terminate new socket.
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    Log.e(TAG, "Could not close unwanted socket", e);
                                }
                                break;
                        }
                    }
                }
            }
            Log.i(TAG, "END mAcceptThread");
        }
    }

    public class ConnectedThread extends Thread {
        public List<Byte> readBuffer;
        public int readIndex;
        public BluetoothSocket socket;
        public InputStream inputStream;
        public OutputStream outputStream;

        /**
         * resetBuffers also clears the shared receivedBytes, so history from any earlier link is
         * lost.
         */
        public ConnectedThread(BluetoothSocket _socket) {
            Log.d(TAG, "create ConnectedThread");
            socket = _socket;
            resetBuffers();

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * Nulling inputStream ends run(), and a null readBuffer makes appendReceived ignore data
         * and readByte return -1.
         */
        public void cancel() {
            try {
                // Closing the socket also closes its streams
                if (socket != null) {
                    socket.close();
                    socket = null;
                    inputStream = null;
                    outputStream = null;
                    readBuffer = null;
                    readIndex = -1;
                }
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

        /**
         * Unboxes in list order; a null element throws NullPointerException.
         */
        public final int[] toIntArray(List<Integer> list) {
            int[] ret = new int[list.size()];
            int i = 0;
            for (Integer e : list) {
                ret[i++] = e.intValue();
            }
            return ret;
        }

        /**
         * writeCommand calls this before every socket write so only the coming reply is read.
         */
        public final void resetBuffers() {
            if (receivedBytes == null) receivedBytes = new ArrayList<>();
            else receivedBytes.clear();

            if (readBuffer == null) readBuffer = new ArrayList<>();
            else readBuffer.clear();

            readIndex = -1;
        }

        /**
         * Each byte goes to readBuffer, consumed by readByte, and to receivedBytes, which keeps
         * everything since the last reset.
         */
        public final void appendReceived(byte[] packet) {
            if (readBuffer == null) return;

            for (byte b : packet) {
                readBuffer.add(b);
                receivedBytes.add(b);
            }
        }

        /**
         * leftCount = size - readIndex - 1: with 3 bytes and readIndex -1 it returns byte 0 as 0
         * to 255 and readIndex becomes 0; at readIndex 2 it returns -1, which cannot be a data
         * value.
         */
        public final int readByte() {
            int leftCount = readBuffer == null ? -1 : readBuffer.size() - readIndex - 1;
            return leftCount > 0 ? readBuffer.get(++readIndex) & 0xff : -1;
        }

        @Override
        public void run() {
            Log.i(TAG, "Start Receive connected InputStream.");
            // Polls available() every packetSize ms (100 by default). The loop ends once cancel()
            // has set inputStream to null, or on an IOException, which reports the lost link.
            while (true) {
                try {
                    if (inputStream == null) break;
                    // Reads whatever is available, then sleeps packetSize; received bytes reach
                    // readBuffer within about 100 ms.
                    if (inputStream.available() > 0) {
                        byte[] temp = new byte[inputStream.available()];
                        inputStream.read(temp);

                        appendReceived(temp);
                    }
                    Thread.sleep(packetSize);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The loss is reported only if the stream was not nulled by cancel() and this
                    // is still the current thread, so a deliberate close or a replaced thread
                    // stays silent.
                    if (inputStream != null && connectedThread == this) {
                        BluetoothConnection.notifyListenConnectionLost(BluetoothConnection.this);
                    }
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @TargetApi(18)
    public class LeListenThread extends Thread {
        public boolean cancelled = false;

        /**
         * Only sets a flag; run() checks it between passes, so the thread can take a further
         * reconnect delay and sleep to stop.
         */
        public void cancel() {
            cancelled = true;
            Log.d(TAG, "cancel " + this);
        }

        /**
         * Both directions post the scanner toggle to handler. Starting also arms a 10000 ms
         * timeout that stops the scan and clears connectInProgress if it is still set: a scan that
         * finds no paired meter ends after 10 s, and the next pass opens a new one.
         */
        public void setScanning(boolean scan){
            if(scan){
                if(handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connectInProgress) {
                                if (scanner != null) {
                                    scanner.setScanEnabled(false);
                                }
                                connectInProgress = false;
                            }
                        }
                    }, 10000);
                }

                // Set before the enable is posted, so the next LeListenThread pass cannot start a
                // second window.
                connectInProgress = true;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(scanner != null) {
                            scanner.setScanEnabled(true);
                        }
                    }
                });
            } else {
                // Clearing the flag lets LeListenThread open a new window on its next pass if gatt
                // is still null.
                connectInProgress = false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(scanner != null) {
                            scanner.setScanEnabled(false);
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            Log.d(TAG, "BEGIN mAcceptThread" + this);
            setName("AcceptThread");

            // Only state 4 or cancel() ends the loop; in state 3 it keeps running, but a non-null
            // gatt stops new scans.
            while (state != 4 && !cancelled) {
                long startMilli = System.currentTimeMillis();
                while ((System.currentTimeMillis() - startMilli) <= reconnectDelayMs) {
                    try { Thread.sleep(1000); } catch (InterruptedException ex) {}
                }
                reconnectDelayMs = 0;

                // A disabled adapter triggers the classic teardown and lost-connection toast and
                // ends scanning for good.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() == false) {
                    BluetoothConnection.notifyListenConnectionLost(BluetoothConnection.this);
                    break;
                }

                // scan start/stop
                if (gatt == null && !connectInProgress) {
                    setScanning(true);
                    try { Thread.sleep(1000); } catch (InterruptedException ex) {}
                }
            }
            Log.i(TAG, "END mAcceptThread");
        }
    }

    /**
     * Empty: the code casts it to TensiometerConnectionListener at each use.
     */
    public interface ConnectionListener {
    }

    /**
     * LE counterpart of ConnectedThread. It owns no socket, only buffers fed by the GATT callback
     * and the outputStream used by writeCommand().
     */
    @TargetApi(18)
    public class LeConnectedThread extends Thread {
        /**
         * Filled by onCharacteristicChanged and read by run(); inputIndex marks what run() has
         * already copied.
         */
        public List<Byte> inputBuffer;
        public int inputIndex;  // index of the last byte taken from inputBuffer
        public ByteArrayOutputStream outputStream;
        /**
         * What readByte consumes; run() copies unread input here and writeCommand clears it before
         * each GATT write.
         */
        public List<Byte> readBuffer;
        public int readIndex;

        public LeConnectedThread() {
            Log.d(TAG, "create LeConnectedThread");
            outputStream = new ByteArrayOutputStream();
            // Unlike the socket version, resetBuffers here clears only inputBuffer, so readBuffer
            // is set up separately below.
            resetBuffers();

            if (readBuffer == null) readBuffer = new ArrayList<>();
            else readBuffer.clear();
            readIndex = -1;
        }

        /**
         * A null inputBuffer ends run() and makes onCharacteristicChanged skip buffering; a null
         * readBuffer makes readByte return -1.
         */
        public void cancel() {
            // Nulling outputStream also ends the wait loop in writeCommand().
            outputStream = null;
            inputBuffer = null;
            inputIndex = -1;
            readBuffer = null;
            readIndex = -1;
        }

        public final int[] toIntArray(List<Integer> list) {
            int[] ret = new int[list.size()];
            int i = 0;
            for (Integer e : list) {
                ret[i++] = e.intValue();
            }
            return ret;
        }

        public final void resetBuffers() {
            if (inputBuffer == null) inputBuffer = new ArrayList<>();
            else inputBuffer.clear();
            inputIndex = -1;
        }

        /**
         * Same counting as ConnectedThread.readByte: -1 means no unread byte.
         */
        public final int readByte() {
            if (readBuffer == null) {
                return -1;
            }

            int leftCount = readBuffer.size() - readIndex - 1;
            return leftCount > 0 ? readBuffer.get(++readIndex) & 0xff : -1;
        }

        @Override
        public void run() {
            Log.i(TAG, "Start Receive connected InputStream.");
            while (true) {
                try {
                    if (inputBuffer == null) break;

                    // Number of notification bytes not yet copied into readBuffer.
                    int leftCount = inputBuffer.size() - inputIndex - 1;
                    if (leftCount > 0) {
                        byte[] temp = new byte[leftCount];

                        for (int i = 0; i < leftCount; i++) {
                            // Checked again per byte because cancel() can null inputBuffer during
                            // the copy; missing slots are filled with -1, which is
                            // indistinguishable from a real 0xFF.
                            if (inputBuffer != null && inputBuffer.size() - inputIndex - 1 > 0) {
                                temp[i] = inputBuffer.get(++inputIndex);
                            } else {
                                temp[i] = -1;
                            }
                        }

                        if(readBuffer != null) {
                            // When readBuffer has been read to index 511 and no further,
                            // resetBuffers clears inputBuffer before new bytes are added.
                            if(readBuffer.size()>0 && readIndex == readBuffer.size() - 1 &&
                                    readIndex == 511){
                                resetBuffers();
                            }
                            for (byte b : temp) {
                                readBuffer.add(b);
                            }
                        }
                    }

                    // Polls every sleepInterval (50 ms); an interrupt does not end the loop, only
                    // cancel() does.
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connects over RFCOMM to bonded V3 meters, trying them in turn.
     */
    public class ListenV3MeterThread extends Thread {
        public boolean cancelled = false;
        public int deviceIndex = 0;
        public List<BluetoothSocket> sockets;
        public List<BluetoothDevice> devices;

        /**
         * Starts with v3MeterConnected false. Any failure while listing bonded devices is rethrown
         * as DeviceSearchException from this constructor, so it leaves listen() after AcceptThread
         * has started and before state is set.
         */
        public ListenV3MeterThread() {
            v3MeterConnected = false;
            sockets = new ArrayList<>();
            devices = new ArrayList<>();

            ArrayList<BluetoothDevice> bondedList;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.enable();
                bondedList = new ArrayList<>();
                Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                if (bondedDevices.size() > 0) {
                    for (BluetoothDevice device : bondedDevices) {
                        bondedList.add(device);
                    }
                }
            } catch (Exception e) {
                Log.e("BluetoothUtil", "Search remote Bluetooth device fail.", e);
                throw new DeviceSearchException("Search remote Bluetooth device fail.");
            }

            BluetoothSocket socket = null;
            // Only bonded devices whose lower-case name contains one of the two meter names are
            // kept; sockets and devices grow together, so index i in one matches index i in the
            // other.
            for (BluetoothDevice device : bondedList) {
                if (device.getName() == null || (!device.getName().toLowerCase().contains("knv v125")
                        && !device.getName().toLowerCase().contains("diamond balance"))) {
                    continue;
                }
                try {
                    socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                } catch (IOException e) {
                    Log.e(TAG, "create() failed", e);
                }
                sockets.add(socket);
                devices.add(device);
            }
        }

        /**
         * Closing the socket at deviceIndex, the one being tried, makes a blocking connect()
         * throw. connected() passes false to keep that socket when it is the new link.
         */
        public void cancel(boolean closeSocket) {
            cancelled = true;
            scanBusy = false;
            if (closeSocket) {
                try {
                    if (sockets.size() > deviceIndex) {
                        BluetoothSocket socket = sockets.get(deviceIndex);
                        if (socket != null) {
                            socket.close();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "close() of connect socket failed", e);
                }
            }
        }

        @Override
        public void run() {
            Log.i(TAG, "BEGIN mListenV3MeterThread");
            setName("ListenV3MeterThread");
            while (true) {
                // State 3 or cancel() ends the thread without a report; a disabled adapter breaks
                // out to the lost-connection report below.
                if (state == 3 || cancelled) {
                    return;
                }

                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    break;
                }

                // scanBusy keeps a second attempt from starting; after a success it stays set
                // until cancel() clears it.
                if (!scanBusy) {
                    scanBusy = true;
                    // With no matching bonded meters no attempt is made.
                    if (sockets.size() > deviceIndex) {
                        BluetoothSocket socket = sockets.get(deviceIndex);
                        BluetoothDevice device = devices.get(deviceIndex);
                        boolean socketConnected = false;
                        try {
                            socket.connect();
                            socketConnected = true;
                        } catch (IOException e) {
                            Log.e(TAG, "Unable to connect device.", e);
                            // A failed attempt puts state back to 1 and posts a toast before
                            // moving on.
                            setState2(1);
                            if (handler != null) {
                                Message msg = handler.obtainMessage(5);
                                Bundle bundle = new Bundle();
                                bundle.putString("TOAST", "Unable to connect device");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                            // Move on to the next meter and replace the failed socket
                            int failedIndex = deviceIndex;
                            // Round robin: with 3 meters a failure at index 2 wraps to 0.
                            if (++deviceIndex > sockets.size() - 1) {
                                deviceIndex = 0;
                            }
                            try {
                                socket.close();
                                try {
                                    // A closed socket cannot be reconnected, so a new one replaces
                                    // it at the failed index for the next round.
                                    BluetoothSocket retrySocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                                    sockets.set(failedIndex, retrySocket);
                                } catch (IOException e3) {
                                    Log.e(TAG, "create() failed", e3);
                                }
                            } catch (IOException e2) {
                                Log.e(TAG, "unable to close() socket during connection failure", e2);
                            }
                            scanBusy = false;
                        } catch (NullPointerException e) {
                            Log.e(TAG, "catch NullPointerException, it's the JellyBean Bluetooth stake bug issue, ignore, " +
                                    "Please turn off and turn on BT again to fix the issue");
                            // disconnect() cancels this thread through listenV3Thread and posts
                            // state 0; state 5 then follows, and the loop returns on its next
                            // check.
                            disconnect();
                            setState2(5);
                        }

                        // connected() posts state 3 and cancels this thread without closing the
                        // socket, so the loop returns on its next check.
                        if (socketConnected) {
                            v3MeterConnected = true;
                            if (receivedBytes == null) receivedBytes = new ArrayList<>();
                            else receivedBytes.clear();
                            connected(socket, device, false);
                        }
                    }

                    try {
                        // A pause of 1 s between connect attempts.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Reached only when the adapter is disabled.
            BluetoothConnection.notifyListenConnectionLost(BluetoothConnection.this);
        }
    }
}
