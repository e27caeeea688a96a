/*
 * Shared callback singletons: apply returns the first column of the cursor's next row as a Long,
 * parse hands JSON element parsing to ReportJsonParser, and onCallBack logs a device's MAC address
 * together with its removal result code. No method reads instance fields, so the three instances
 * behave the same.
 */
package callbacks;

import android.database.Cursor;
import android.util.JsonReader;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.lordalia.app.health.checkapp.activity.WeightActivity;

import encoding.PayloadEncoding;
import logging.Logger2;
import reports.ReportJsonParser;

import java.io.IOException;

/**
 * Shared callback instances.
 *
 * Reads a single {@code long} from a cursor, parses a JSON element and logs the result of
 * removing an Galvilio device.
 */
public final class DeviceCallbacks implements Sink2.CursorMapperCallback, ReportJsonParser.ElementParser,
        ICConstant.ICRemoveDeviceCallBack {

    public static final DeviceCallbacks idMapper = new DeviceCallbacks();

    public static final DeviceCallbacks jsonReader = new DeviceCallbacks();

    public static final DeviceCallbacks removeListener = new DeviceCallbacks();

    @Override
    public Object apply(Object obj){
        Cursor cursor = (Cursor) obj;
        PayloadEncoding encoding = Sink2.DEFAULT_ENCODING;
        Long result = null;

        // Only one row is read. An empty or exhausted cursor returns null, so callers must handle
        // a missing id.
        if(cursor.moveToNext())
            result = cursor.getLong(0);
        return result;
    }

    @Override
    public Object parse(JsonReader reader)
        throws IOException {
        // IOException from the reader propagates to the caller unchanged.
        return ReportJsonParser.parseElement(reader);
    }

    @Override
    public void onCallBack(ICDevice iCDevice, ICConstant.ICRemoveDeviceCallBackCode iCRemoveDeviceCallBackCode){

        int unusedZero = WeightActivity.DEFAULT_ZERO;
        // iCDevice must be non-null, because its MAC address is read for the message.
        Logger2.debug("Galvilio device MAC address: %s. Remove device state: %s.",
            iCDevice.getMacAddr(), iCRemoveDeviceCallBackCode);
    }
}
