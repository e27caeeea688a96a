/*
 * handlePacket passes each received chunk to the EcgDeviceState decoder. The decoder returns a
 * complete package, or null while more bytes are still needed. The package's first byte picks the
 * result kind. Some kinds are built from fields the decoder exposes after decoding (record count,
 * percentage, measurement, params) rather than from the package bytes. The two converter methods
 * turn decoder structures into app models. The arg1 codes are: 1 time sync, 2 params read, 3
 * params set, 4 record count, 5 measurement, 6 raw data complete, 7 raw data segment, 8 delete
 * success, 9 delete failure. handlePacket is synchronized because the decoder's state carries
 * across calls.
 */
package app.ecg.device;

import android.os.Handler;
import android.os.Message;

import camera.EcgParamCodes;

import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ecgdevice.EcgDeviceState;
import ecgdevice.EcgMeasurementData;
import ecgdevice.EcgParamsPacket;
import records.EcgParamsRecord;
import timber.log.Timber;

/**
 * <p>
 *     This class is able to receive packets from the ECG device, decode them
 *     to meaningful ECG measurement results and pass them on to a {@link Handler}.
 * </p>
 *
 */
public class EcgPacketHandler {
    /**
     * Receives every message; must be non-null before the first package completes.
     */
    public Handler handler;
    
    /**
     * Shared across calls; its fields are read right after decode, so they must not be touched
     * between the two.
     */
    public EcgDeviceState decoder = new EcgDeviceState();
    
    /**
     * Holds the last count reported by a 0xE0 package, 0 until one arrives.
     */
    public int recordCount = 0;
    
    public EcgPacketHandler(Handler handler) {
        new Vector<>();
        this.handler = handler;
    }
    
    /**
     * The result is in the default time zone. Device months are 1-based and Calendar months
     * 0-based, so month 3 becomes Calendar.MARCH (2). Milliseconds are zeroed so that the same
     * record gives an equal timestamp. Type is the first type byte read unsigned, e.g. 0xF0 gives
     * 240.
     */
    public final ElectrocardiographMeasurement toMeasurement(EcgMeasurementData data) {
        ElectrocardiographMeasurement measurement = new ElectrocardiographMeasurement();
        
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, data.year);
        c.set(Calendar.MONTH, data.month - 1);
        c.set(Calendar.DAY_OF_MONTH, data.day);
        c.set(Calendar.HOUR_OF_DAY, data.hour);
        c.set(Calendar.MINUTE, data.minute);
        c.set(Calendar.SECOND, data.second);
        c.set(Calendar.MILLISECOND, 0);
        Date date = c.getTime();
        measurement.setTimestamp(date);
        
        measurement.setHeartbeatRate(data.heartbeatRate);
        measurement.setMeasurementType(data.typeBytes[0] & 0xFF);
        
        return measurement;
    }
    
    /**
     * Copies the device settings field by field; only language is remapped.
     */
    public final EcgParamsRecord toParams(EcgParamsPacket packet) {
        EcgParamsRecord record = new EcgParamsRecord();
        record.antialias = packet.antialias;
        record.shield = packet.shield;
        record.filter = packet.filter;
        record.measurementMode = packet.measurementMode;
        record.sound = packet.sound;
        record.timeInterval = packet.timeInterval;
        // Codes 1 and 2 are kept, anything else becomes 0.
        int warranty = EcgParamCodes.codeOf(packet.language);
        switch (warranty) {
            case 1:
                record.language = 1;
                break;
            case 2:
                record.language = 2;
                break;
            default:
                record.language = 0;
        }
        
        return record;
    }

    /**
     * <p>
     *     Decodes data received from the ECG device and forwards the result to the handler.
     *     Every message uses what = 2; arg1 identifies the kind of result.
     * </p>
     * @param buffer the buffer stores the data received from the connected ECG device.
     * @param length the length of the data buffer received from the device.
     * @throws Exception if decoding the data fails.
     */
    public synchronized void handlePacket(byte[] buffer, int length) throws Exception {
        byte[] package_data = decoder.decode(buffer, length);
        
        // A null result means no complete package yet, so nothing is sent.
        if (null != package_data) {
            // Java bytes are signed, so the case labels are cast: (byte) 0xF2 is -14 and matches
            // the raw byte.
            byte code = package_data[0];
            switch (code) {
                case (byte) 0xF2:
                    Timber.d("Time synchronized between device and ECG.");
                    Message sync_result_msg =
                            handler.obtainMessage(
                                    2,
                                    1,
                                    -1);
                    handler.sendMessage(sync_result_msg);
                    break;
                case (byte) 0xE0:
                    // Stored on this handler so it stays readable after the message is sent.
                    recordCount = decoder.recordCount;
                    Timber.d("Number of records in ECG device: %d.", recordCount);
                    Message num_of_records_msg =
                            handler.obtainMessage(
                                    2,
                                    4,
                                    recordCount);
                    handler.sendMessage(num_of_records_msg);
                    break;
                case (byte) 0xE1:
                    Timber.d("ECG measurement received.");
                    EcgMeasurementData data = decoder.measurement;
                    ElectrocardiographMeasurement measurement = toMeasurement(data);
                    
                    // Bytes 10 to 13 are combined in 7-bit steps: bytes 0, 0, 2, 5 give 2 << 7 | 5
                    // = 261. The package must be at least 17 bytes long, or reading index 16
                    // throws.
                    int rawDataSize = (package_data[10] & 0xFF) << 21 |
                            (package_data[11] & 0xFF) << 14 |
                            (package_data[12] & 0xFF) << 7 |
                            package_data[13] & 0xFF;
                    // Overrides the type toMeasurement took from the decoder's typeBytes.
                    int type = package_data[16] & 0xFF;
                    
                    measurement.setDataSize(rawDataSize);
                    measurement.setMeasurementType(type);
                    
                    Message ecg_record_msg =
                            handler.obtainMessage(
                                    2,
                                    5,
                                    -1,
                                    measurement);
                    handler.sendMessage(ecg_record_msg);
                    break;
                case (byte) 0xD0:
                    int percentage = decoder.percentage;
                    Timber.d(
                            "ECG raw data segment received. Data received percentage: %d.",
                            percentage);
                    Message ecg_raw_data_msg =
                            handler.obtainMessage(
                                    2,
                                    7,
                                    percentage,
                                    package_data);
                    handler.sendMessage(ecg_raw_data_msg);
                    break;
                case (byte) 0xFF:
                    int perc = decoder.percentage;
                    Timber.d("Complete ECG raw data received. Data received percentage: %d.", perc);
                    EcgMeasurementData m = decoder.measurement;
                    // The finished raw data comes from the decoder's measurement, not from
                    // package_data.
                    byte[] rawData = m.rawData;
                    Message ecg_raw_data_fin_msg =
                            handler.obtainMessage(
                                    2,
                                    6,
                                    perc,
                                    rawData);
                    handler.sendMessage(ecg_raw_data_fin_msg);
                    break;
                case (byte) 0xC1:
                    Timber.d("Delete all data failed.");
                    Message delete_all_data_failed_msg =
                            handler.obtainMessage(
                                    2,
                                    9,
                                    -1);
                    handler.sendMessage(delete_all_data_failed_msg);
                    break;
                case (byte) 0xC0:
                    Timber.d("Delete all data successful.");
                    Message delete_all_data_succ_msg =
                            handler.obtainMessage(
                                    2,
                                    8,
                                    -1);
                    handler.sendMessage(delete_all_data_succ_msg);
                    break;
                case (byte) 0xF3:
                    EcgParamsPacket params = decoder.params;
                    // Operation 0 reports params read and 1 reports params written; both carry the
                    // same converted record. Any other value is only logged.
                    switch (params.operation) {
                        case 0:
                            Timber.d("ECG params obtained.");
                            EcgParamsRecord record = toParams(params);
                            Message msg = handler.obtainMessage(
                                    2,
                                    2,
                                    -1,
                                    record);
                            handler.sendMessage(msg);
                            break;
                        case 1:
                            Timber.d("ECG params set.");
                            EcgParamsRecord rec = toParams(params);
                            Message set_msg = handler.obtainMessage(
                                    2,
                                    3,
                                    -1,
                                    rec);
                            handler.sendMessage(set_msg);
                            break;
                        default:
                            Timber.d("Unknown package code received.");
                    }
                    break;
                default:
                    // Unrecognised codes are logged and dropped; the handler gets no message.
                    Timber.d("Unknown package code received.");
            }
        }
    }
}
