/*
 * Static helpers turn integer codes into short hex service UUID strings or BleUuid objects, and
 * also null-check an int, describe a RecyclerView, start an activity and pass a numbered message
 * on. They share no state, but each StringBuilder passed in is changed in place.
 */
package app.bluetooth2;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ble.BleUuid;

public final class ServiceUuids {

    public static BleUuid getServiceUuid(int service) {
        return new BleUuid(getServiceUuidString(service));
    }

    /**
     * Only a value of 0 reaches the Kotlin check, which is given null and so throws, naming
     * parameterName; other values return quietly.
     */
    public static void throwNpe(int value, String parameterName) {
        if (value == 0) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, parameterName);
        }
    }

    /**
     * Codes 1 to 38 rise from 1800 to 1828 but skip 180B, 180C and 1817, so no offset formula
     * holds: 12 gives "180D" and 22 gives "1818".
     */
    public static String getServiceUuidString(int service) {
        switch (service) {
            case 1:
                return "1800";
            case 2:
                return "1801";
            case 3:
                return "1802";
            case 4:
                return "1803";
            case 5:
                return "1804";
            case 6:
                return "1805";
            case 7:
                return "1806";
            case 8:
                return "1807";
            case 9:
                return "1808";
            case 10:
                return "1809";
            case 11:
                return "180A";
            case 12:
                return "180D";
            case 13:
                return "180E";
            case 14:
                return "180F";
            case 15:
                return "1810";
            case 16:
                return "1811";
            case 17:
                return "1812";
            case 18:
                return "1813";
            case 19:
                return "1814";
            case 20:
                return "1815";
            case 21:
                return "1816";
            case 22:
                return "1818";
            case 23:
                return "1819";
            case 24:
                return "181A";
            case 25:
                return "181B";
            case 26:
                return "181C";
            case 27:
                return "181D";
            case 28:
                return "181E";
            case 29:
                return "181F";
            case 30:
                return "1820";
            case 31:
                return "1821";
            case 32:
                return "1822";
            case 33:
                return "1823";
            case 34:
                return "1824";
            case 35:
                return "1825";
            case 36:
                return "1826";
            case 37:
                return "1827";
            case 38:
                return "1828";
            // Code 39 alone returns a full 128-bit UUID string instead of a short form.
            case 39:
                return "5DF5E817-A945-4F81-89C0-3D4E9759C07C";
        }
        // Codes outside 1 to 39 throw a NullPointerException here.
        throw null;
    }

    /**
     * The returned text keeps whatever the builder already held, followed by the view, adapter,
     * layout manager and context.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        builder.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:")
                .append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static void startActivity(Activity activity, Class activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * The number goes after the builder's current text before the whole string is passed on with
     * the tag.
     */
    public static void logWithNumber(StringBuilder builder, int number, String tag) {
        builder.append(number);
        androidx.navigation.fragment.c_2.g(tag, builder.toString());
    }


}
