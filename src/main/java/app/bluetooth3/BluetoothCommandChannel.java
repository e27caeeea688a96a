/*
 * Sends a command and waits for a fixed-length reply framed by a leading 0x51 byte, retrying on
 * timeouts and length errors. Each attempt first calls the subclass's writeCommand. It then reads
 * the connection state and receiver thread under the connection's lock and polls that receiver's
 * buffer outside it. The object must itself be a BluetoothConnection, because the reply loop casts
 * this and reads timeoutMillis and sleepInterval through that cast.
 */
package app.bluetooth3;

import app.device.MeterProtocol;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import app.meter.error.CommTimeoutException;
import app.meter.error.LengthMismatchException;
import app.meter.error.RetryLimitException;
import response.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BluetoothCommandChannel {
    public ResponseCallback protocol;
    public List<Byte> receivedBytes;

    public int readIndex = 0;
    public int writeIndex = 0;
    /**
     * Per-attempt wait in milliseconds, measured from the start of each attempt's polling loop.
     */
    public int timeoutMillis;
    /**
     * Pause between polls on the GATT path only; the stream path polls without sleeping.
     */
    public int sleepInterval;
    public int packetSize;
    public int errorCount = 0;

    /**
     * Number of attempts; zero or less skips the loop and throws RetryLimitException at once.
     */
    public int retryCount;

    public boolean enabled = true;
    public boolean receiving;

    public abstract void writeCommand(int[] rxCmd);

    /**
     * Expects a reply of the same length as the command, e.g. a 6-value command waits for 6 reply
     * bytes.
     */
    public int[] readResponse(int[] txCmd) {
        return readResponseWithLength(txCmd, txCmd.length);
    }

    /**
     * Each attempt writes txCmd, then collects bytes until length bytes starting with 0x51 are
     * gathered. A timeout or partial frame is logged and the next attempt begins. A disconnected
     * state also uses up an attempt with no read. A length of zero or less can never match,
     * because the first accepted byte already makes the frame longer than length, so such calls
     * always end in RetryLimitException.
     */
    public int[] readResponseWithLength(int[] txCmd, int length) {
        int[] rxCmd = null;
        for (int i = 0; i < retryCount; i++) {
            this.writeCommand(txCmd);
            // Subclasses must be BluetoothConnection, or this cast throws
            // ClassCastException.
            BluetoothConnection connection = (BluetoothConnection) this;

            boolean connected;
            BluetoothGatt gatt = null;
            BluetoothConnection.LeConnectedThread gattReceiver = null;
            BluetoothConnection.ConnectedThread streamReceiver = null;

            // The snapshot is taken under the lock so that state, gatt and the receiver thread
            // agree, and the lock is not held while polling.
            synchronized (connection) {
                int state = connection.state;
                // Only states 3 and 4 count as connected; any other state skips reading for this
                // attempt.
                connected = state == 3 || state == 4;
                if (connected) {
                    gatt = connection.gatt;
                    if (gatt != null) {
                        gattReceiver = connection.leConnectedThread;
                    } else {
                        streamReceiver = connection.connectedThread;
                    }
                }
            }

            if (connected) {
                // A non-null gatt selects the LE receiver thread; otherwise the stream receiver
                // thread is used.
                if (gatt != null) {
                    Log.i("AndroidBluetoothConnection", "Start Receive connected InputStream.");
                    try {
                        ArrayList<Integer> tempBuffer = new ArrayList<>();
                        long startTime = System.currentTimeMillis();

                        while (true) {
                            List<Byte> buffer = gattReceiver.readBuffer;
                            // A byte is read only when size - readIndex - 1 > 0. For example, with
                            // size 5 the read happens at readIndex 3 but not at 4. A null buffer
                            // yields -1 and is treated as empty.
                            if ((buffer == null ? -1 : buffer.size() - gattReceiver.readIndex - 1) > 0) {
                                int data = gattReceiver.readByte();
                                // a response starts with 0x51; bytes before it are skipped
                                if (tempBuffer.size() == 0 && data != 0x51) {
                                    continue;
                                }
                                tempBuffer.add(data);
                                // While bytes keep arriving, the loop reads on without checking
                                // the clock; the timeout is tested only when the buffer is drained
                                // or the frame is full.
                                if (tempBuffer.size() != length) {
                                    continue;
                                }
                            }

                            long diff = System.currentTimeMillis() - startTime;
                            if (tempBuffer.size() > 0 && tempBuffer.size() == length) {
                                rxCmd = gattReceiver.toIntArray(tempBuffer);
                                break;
                            }

                            // Example: length 6 with 4 bytes gathered at timeout throws
                            // LengthMismatchException, and with 0 bytes gathered it throws
                            // CommTimeoutException; both are caught below and the attempt ends.
                            if (diff > connection.timeoutMillis) {
                                if (tempBuffer.size() > 0 && tempBuffer.size() != length) {
                                    int[] temp = gattReceiver.toIntArray(tempBuffer);
                                    throw new LengthMismatchException("the return command length is not correct, command length: " + tempBuffer.size() + ", return rxCmd: " + MeterProtocol.format(temp));
                                }

                                throw new CommTimeoutException();
                            }

                            try {
                                // An interrupt is only printed, and polling continues.
                                Thread.sleep((long) connection.sleepInterval);
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }
                    } catch (CommTimeoutException timeoutException) {
                        Log.e("AndroidBluetoothConnection", "receive time out, and retry", timeoutException);
                    } catch (LengthMismatchException lengthException) {
                        Log.e("AndroidBluetoothConnection", "the return command length error, and retry", lengthException);
                    }
                } else {
                    // Same framing and timeout logic as the GATT path, but with no sleep between
                    // polls.
                    Log.i("AndroidBluetoothConnection", "Start Receive connected InputStream.");
                    try {
                        ArrayList<Integer> tempBuffer = new ArrayList<>();
                        long startTime = System.currentTimeMillis();

                        while (true) {
                            List<Byte> buffer = streamReceiver.readBuffer;
                            if ((buffer == null ? -1 : buffer.size() - streamReceiver.readIndex - 1) > 0) {
                                int data = streamReceiver.readByte();
                                // a response starts with 0x51; bytes before it are skipped
                                if (tempBuffer.size() == 0 && data != 0x51) {
                                    continue;
                                }
                                tempBuffer.add(data);
                                if (tempBuffer.size() != length) {
                                    continue;
                                }
                            }

                            long diff = System.currentTimeMillis() - startTime;
                            if (tempBuffer.size() > 0 && tempBuffer.size() == length) {
                                rxCmd = streamReceiver.toIntArray(tempBuffer);
                                break;
                            }

                            if (diff > connection.timeoutMillis) {
                                if (tempBuffer.size() > 0 && tempBuffer.size() != length) {
                                    int[] temp = streamReceiver.toIntArray(tempBuffer);
                                    throw new LengthMismatchException("the return command length is not correct, command length: " + tempBuffer.size() + ", return rxCmd: " + MeterProtocol.format(temp));
                                }

                                throw new CommTimeoutException();
                            }
                        }
                    } catch (CommTimeoutException timeoutException) {
                        Log.e("AndroidBluetoothConnection", "receive time out, and retry", timeoutException);
                    } catch (LengthMismatchException lengthException) {
                        Log.e("AndroidBluetoothConnection", "the return command length error, and retry", lengthException);
                    } catch (Exception ignored) {
                    }
                }
            }

            // A complete frame ends the retries; otherwise the next attempt rewrites the command.
            if (rxCmd != null) {
                break;
            }
        }

        if (rxCmd == null)
            throw new RetryLimitException();
        return rxCmd;
    }
}
