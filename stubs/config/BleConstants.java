/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package config;

/** Transfer mode of the SDK's link; only read by the write path. */
public final class BleConstants {
    public static int mode = 1;
}
