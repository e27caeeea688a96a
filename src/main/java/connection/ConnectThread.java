/*
 * Runs one connection attempt on its own thread. The constructor creates the socket; run cancels
 * discovery, blocks in connect and then updates BluetoothService under its lock. On failure it
 * clears connectThread and sets state 1; on success it installs and starts a ConnectedThread and
 * sets state 3. Each outcome is also sent as a handler message, and cancel lets another thread
 * abort the attempt.
 */
package connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import app.bluetooth4.BluetoothService;
import timber.log.Timber;

/**
 * Opens an RFCOMM socket to the device on the given service UUID and, once it connects, hands it
 * to a {@link ConnectedThread} owned by the service.
 */
public class ConnectThread extends Thread {
    public final BluetoothDevice device;
    public final BluetoothAdapter adapter;
    public final BluetoothService service;
    public BluetoothSocket socket;

    public ConnectThread(BluetoothDevice device, BluetoothAdapter adapter, BluetoothService service, String uuid) {
        this.device = device;
        this.adapter = adapter;
        this.service = service;
        try {
            // If creation fails the socket stays null; run then gets a NullPointerException from
            // connect and takes the failure path.
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
        } catch (IOException e) {
            Timber.e(e, "Socket create() failed");
        }
    }

    @Override
    public void run() {
        // Discovery slows the connection down, so it is stopped first.
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        try {
            socket.connect();
        } catch (IOException | NullPointerException e) {
            Timber.e(e, "Unable to connect socket");
            cancel();
            // what=1 with arg1=1: the connection attempt failed.
            synchronized (service) {
                service.connectThread = null;
                service.setState(1);
            }
            service.handler.obtainMessage(1, 1, -1).sendToTarget();
            return;
        }
        // Created before the lock and started after it, so the service already holds the thread
        // when it begins reading.
        ConnectedThread connected = new ConnectedThread(socket, service);
        synchronized (service) {
            service.connectThread = null;
            service.connectedThread = connected;
            service.setState(3);
        }
        connected.start();
        // what=1 with arg1=3: writes are allowed from now on.
        service.handler.obtainMessage(1, 3, -1).sendToTarget();
    }

    public void cancel() {
        // Closing the socket makes a blocked connect throw, which sends run down the failure path.
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Timber.e(e, "close() of connect socket failed");
        }
    }
}
