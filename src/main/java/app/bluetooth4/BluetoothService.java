/*
 * Keeps at most one Bluetooth link by holding a connecting thread, a connected thread and an
 * integer state, all guarded by the object's monitor. connect, resetConnections and stop first
 * cancel and drop the threads they own, then move to a new state. connect starts a ConnectThread
 * for the serial port profile UUID and passes itself in. write goes through the connected thread's
 * output stream only while the state is 3. stop also posts the new state to the handler.
 */
package app.bluetooth4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import logging.Logger2;
import connection.ConnectThread;
import connection.ConnectedThread;

public abstract class BluetoothService {
    public BluetoothAdapter adapter;
    public Handler handler;
    public ConnectThread connectThread;
    public ConnectedThread connectedThread;
    // 0 after stop, 1 after reset, 2 while connecting, 3 when writes are allowed
    public int state;

    public synchronized void connect(BluetoothDevice toConnect) {
        // An earlier connect attempt is cancelled only while the state is still 2, but any
        // connected thread is always dropped.
        if (state == 2) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        //Create a thread to establish a connection with the desired device (Serial Port Profile UUID)
        connectThread = new ConnectThread(toConnect, adapter, this, "00001101-0000-1000-8000-00805F9B34FB");
        connectThread.start();
        setState(2);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void resetConnections() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(1);
    }

    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(0);
        int state = getState();
        // The message has what 1, arg1 set to the state just written (0) and arg2 -1. handler must
        // be non-null, or this throws NullPointerException after both threads are already
        // cancelled.
        Message msg = handler.obtainMessage(1, state, -1);
        handler.sendMessage(msg);
    }

    public abstract void transfer(byte[] data, int length, OutputStream sink) throws IOException;

    public void write(byte[] data) throws IOException {
        ConnectedThread thr;
        // Only the state check and the snapshot of the thread hold the monitor. The write runs
        // outside it, so a blocking write does not hold up connect, stop or resetConnections. In
        // any state other than 3 the bytes are dropped and no error is raised.
        synchronized (this) {
            if (getState() != 3) return;
            thr = connectedThread;
        }
        // A state of 3 with no connected thread fails here with NullPointerException.
        Objects.requireNonNull(thr);
        try {
            thr.outputStream.write(data);
        } catch (IOException e) {
            // The failure is logged and then rethrown to the caller unchanged.
            Logger2.error(e, "Exception during write");
            throw e;
        }
    }

}
