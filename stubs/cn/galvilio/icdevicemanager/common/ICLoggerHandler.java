package cn.galvilio.icdevicemanager.common;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the scale SDK's logger: lines go to logcat under the module tag given, formatted
 * with String.format when arguments follow.
 */
public class ICLoggerHandler {
    private static String logPath;

    public static void Init(Context context) {
        logPath = new File(context.getFilesDir(), "iclog").getAbsolutePath();
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void logInfo(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void logWarn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void logError(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void logDebug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
