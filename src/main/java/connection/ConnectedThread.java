/*
 * Loops on blocking reads of up to READ_SIZE bytes and hands each chunk, with its length and the
 * output stream, to BluetoothService.transfer. A failed read or end of stream ends the loop and
 * sets state 0, unless cancel was called first; in that case it ends silently.
 */
package connection;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.bluetooth4.BluetoothService;
import timber.log.Timber;

/**
 * Reads from a connected socket and passes every chunk read to the service's transfer method.
 */
public class ConnectedThread extends Thread {
    // Devices on this link send frames of at most 64 bytes; reading no more than one frame at a
    // time lets a decoder that keeps partial frames finish at most one frame per chunk.
    public static final int READ_SIZE = 64;

    public final BluetoothSocket socket;
    public final BluetoothService service;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Volatile because cancel runs on a different thread from the read loop.
     */
    public volatile boolean cancelled;

    public ConnectedThread(BluetoothSocket socket, BluetoothService service) {
        this.socket = socket;
        this.service = service;
        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Timber.e(e, "temp sockets not created");
        }
    }

    @Override
    public void run() {
        // One buffer is reused for every read, so transfer must use or copy the bytes before it
        // returns; only the first "bytes" entries are fresh.
        byte[] buffer = new byte[READ_SIZE];
        while (!cancelled) {
            try {
                int bytes = inputStream.read(buffer, 0, READ_SIZE);
                if (bytes < 0) {
                    throw new IOException("End of stream");
                }
                service.transfer(buffer, bytes, outputStream);
            } catch (IOException e) {
                // cancel closes the socket, which makes the blocked read throw; this flag keeps
                // that deliberate close from being reported as a lost link.
                if (!cancelled) {
                    Timber.e(e, "disconnected");
                    // what=1 with arg1=0: the link was lost.
                    service.setState(0);
                    service.handler.obtainMessage(1, 0, -1).sendToTarget();
                }
                break;
            }
        }
    }

    public void cancel() {
        cancelled = true;
        try {
            socket.close();
        } catch (IOException e) {
            Timber.e(e, "close() of connect socket failed");
        }
    }
}
