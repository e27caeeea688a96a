package app.bluetooth2;

import android.util.Log;

public class AppLog extends android.support.v4.media.a_2 {

    public static final int NONE = 0;

    public static void enter() {
        println(1, "[IN]", ""); }

    public static void traceEnter(String text) {
        println(1, "[IN]", text); }

    public static void error(String text) {
        println(5, "[ERROR]", text); }

    public static void warn(String text) {
        println(4, "[WARN]", text); }

    public static void info(String text) {
        println(3, "[INFO]", text); }

    public static void debug(String text) {
        println(2, "[DEBUG]", text); }

    public static void println(
            final int logLevel,
            final String logLevelStr,
                  String text) {
        // The message is the tag, a space, the stack frame caller(5), a space and the text. It is built
        // before the level is checked.
        final String s = new StringBuilder(logLevelStr).append(" ")
                .append(caller(5))
                .append(" ")
                .append(text)
                .toString();
        // Level 0 (NONE) throws a NullPointerException. Negative levels are dropped silently
        // below.
        if (logLevel == 0) {
            throw null;
        }
        if (logLevel - 1 >= 0) {
            // levels 1..5 are Android's VERBOSE..ERROR
            Log.println(logLevel + 1, "v", s);
        }
    }

    /** The stack frame {@code depth} calls up from here, as "Class.method(File:line)". */
    private static String caller(int depth) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return depth < trace.length ? trace[depth].toString() : "";
    }

}
