/*
 * Serial Bluetooth service. When its state becomes 3, it sends the readings request; it then
 * rebuilds the oximeter's answer into frames as transfer receives bytes. The frame buffer and
 * frameLength persist across calls, so one frame may be split over several reads. Each complete
 * reading frame becomes a measurement posted to the handler, and the end frame posts the result
 * code.
 */
package app.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import app.bluetooth4.BluetoothService;
import timber.log.Timber;

/**
 * Serial Bluetooth service for pulse oximeters named "SpO2": once connected it asks the oximeter
 * for its stored readings and passes each one to the handler.
 * <p>
 * The frames are chosen here and shared with the oximeter stand-in: the request is the single byte
 * 0x81; the oximeter answers with one 9-byte frame per reading, 0xE1 followed by year - 2000,
 * month, day, hour, minute, second, SpO2 and heart rate, and then the 2-byte frame 0xE2 with the
 * result (2 when readings were sent, 1 when its memory is empty).
 * Messages: what=2 with obj a {@link BloodOxygenPercentageMeasurement}, what=5 with arg1 the result.
 */
public class BluetoothSensorHandler extends BluetoothService {
    public static final byte REQUEST_READINGS = (byte) 0x81;
    public static final int READING = 0xE1;
    public static final int READING_SIZE = 9;
    public static final int END = 0xE2;
    public static final int END_SIZE = 2;

    public final Context context;
    /**
     * Sized for the longest frame; END frames use only the first two bytes.
     */
    public final byte[] frame = new byte[READING_SIZE];
    /**
     * Bytes of the current frame received so far; kept between transfer calls and reset to 0 after
     * each full frame.
     */
    public int frameLength;

    public BluetoothSensorHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;
    }

    /**
     * The readings are asked for as soon as the link allows writes.
     */
    @Override
    public synchronized void setState(int state) {
        super.setState(state);
        if (state == 3) {
            try {
                // A failed write is only logged and never retried, so the oximeter then sends no
                // readings.
                connectedThread.outputStream.write(new byte[]{REQUEST_READINGS});
            } catch (IOException e) {
                Timber.e(e, "Exception during write");
            }
        }
    }

    @Override
    public void transfer(byte[] data, int length, OutputStream sink) {
        for (int i = 0; i < length; i++) {
            // A frame starts with its code; bytes before a known code are dropped.
            if (frameLength == 0 && (data[i] & 0xFF) != READING && (data[i] & 0xFF) != END) {
                continue;
            }
            // Cannot overflow: a READING frame is sent at 9 bytes and an END frame at 2, so
            // frameLength never passes 9.
            frame[frameLength++] = data[i];
            int code = frame[0] & 0xFF;
            if (code == READING && frameLength == READING_SIZE) {
                frameLength = 0;
                // toMeasurement copies the values into a new object before the next bytes
                // overwrite frame.
                handler.obtainMessage(2, toMeasurement(frame)).sendToTarget();
            } else if (code == END && frameLength == END_SIZE) {
                frameLength = 0;
                // arg1 gets the signed byte; the result codes 1 and 2 pass through unchanged.
                handler.obtainMessage(5, frame[1], -1).sendToTarget();
            }
        }
    }

    public static BloodOxygenPercentageMeasurement toMeasurement(byte[] frame) {
        // The oximeter's clock fields are read as local time in the phone's default time zone.
        Calendar c = Calendar.getInstance();
        // The month is 1-12 on the wire and 0-11 in Calendar, so 1 is subtracted: bytes 24, 3, 15
        // give 15 March 2024.
        c.set(2000 + (frame[1] & 0xFF), (frame[2] & 0xFF) - 1, frame[3] & 0xFF,
                frame[4] & 0xFF, frame[5] & 0xFF, frame[6] & 0xFF);
        // getInstance starts from the current time, so the leftover milliseconds are cleared.
        c.set(Calendar.MILLISECOND, 0);
        BloodOxygenPercentageMeasurement measurement = new BloodOxygenPercentageMeasurement();
        measurement.setTimestamp(c.getTime());
        // Masked to 0-255, so readings above 127 do not come out negative.
        measurement.setBloodOxygenPercentage(frame[7] & 0xFF);
        measurement.setHeartbeatRate(frame[8] & 0xFF);
        return measurement;
    }
}
