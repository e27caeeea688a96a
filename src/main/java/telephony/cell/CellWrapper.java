/*
 * Pairs a CellInfo with a caller-supplied nanosecond timestamp; loading the class logs a clock
 * offset once and sets enabled.
 */
package telephony.cell;

import app.device.EnumNames;

import android.os.SystemClock;
import android.telephony.CellInfo;

import androidx.navigation.fragment.c_2;

/**
 * 带时间戳的基站信息对象
 *
 */
public class CellWrapper {
    static {
        // elapsedRealtimeNanos counts from boot and nanoTime from an arbitrary origin, so their
        // difference relates the two clocks.
        long delay = SystemClock.elapsedRealtimeNanos() - System.nanoTime();
        c_2.g("CellWrapper", EnumNames.newBuilder("nano time delay:").append(delay).toString());
        enabled = true;
    }

    public static boolean enabled;

    public final CellInfo cellInfo;
    public final long timeNanos;

    public CellWrapper(CellInfo cellInfo, long timeNanos) {
        this.cellInfo = cellInfo;
        this.timeNanos = timeNanos;
    }

}
