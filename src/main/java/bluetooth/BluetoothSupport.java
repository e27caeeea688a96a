/*
 * Static checks the bracelet screens make before they use the bracelet service: Bluetooth LE
 * support, an adapter that is on, and a stored bracelet address. The class has no instances.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import bracelet.DeviceSettings;

/**
 * What the bracelet screens check before they talk to the bracelet service.
 */
public final class BluetoothSupport {
    private BluetoothSupport() {
    }

    /** The device has Bluetooth LE and an adapter. */
    public static boolean isSupported(Context context) {
        // Both parts are needed: the feature flag alone does not tell whether an adapter object
        // exists.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** The adapter is present and on. */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter reports disabled instead of failing.
        return adapter != null && adapter.isEnabled();
    }

    /** A bracelet is bound: the bracelet service keeps its address ("ble_mac"). */
    public static boolean isBraceletBound(Context context) {
        // Reads the address through a new DeviceSettings on each call; any non-empty value counts
        // as bound.
        return !new DeviceSettings(context).getBleMac().isEmpty();
    }
}
