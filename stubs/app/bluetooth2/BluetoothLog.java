/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.bluetooth2;

import android.util.Log;

/** The SDK's trace log: the calling method, at verbose level. */
public final class BluetoothLog {

    private BluetoothLog() {
    }

    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v("BluetoothScanner", caller.getClassName() + "." + caller.getMethodName());
    }
}
