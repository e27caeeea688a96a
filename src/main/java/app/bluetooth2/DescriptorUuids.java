/*
 * Static lookups turn small integer codes into short hex descriptor UUID strings, BleUuid objects
 * and registration labels. getDescriptorUuid builds on getDescriptorUuidString, so an unknown code
 * fails in both the same way.
 */
package app.bluetooth2;

import ble.BleUuid;
import camera.EcgParamCodes;

import java.lang.reflect.Type;

public final class DescriptorUuids {

    public static int[] getDefaultIndexes() {
        int[] indices = EcgParamCodes.getCodes(5);
        return indices;
    }

    /**
     * Codes 1 to 15 map in order to 2900 through 290E in upper-case hex; for example 11 gives
     * "290A".
     */
    public static String getDescriptorUuidString(int descriptor) {
        switch (descriptor) {
            case 1:
                return "2900";
            case 2:
                return "2901";
            case 3:
                return "2902";
            case 4:
                return "2903";
            case 5:
                return "2904";
            case 6:
                return "2905";
            case 7:
                return "2906";
            case 8:
                return "2907";
            case 9:
                return "2908";
            case 10:
                return "2909";
            case 11:
                return "290A";
            case 12:
                return "290B";
            case 13:
                return "290C";
            case 14:
                return "290D";
            case 15:
                return "290E";
        }
        // Any other code, including 0 and negatives, ends here: throw null raises a
        // NullPointerException.
        throw null;
    }

    public static String getRegistrationString(int registration) {
        switch (registration) {
            case 1:
                return "ATTEMPT_MIGRATION";

            case 2:
                return "NOT_GENERATED";

            case 3:
                return "UNREGISTERED";

            case 4:
                return "REGISTERED";

            case 5:
                return "REGISTER_ERROR";

            // Unknown codes return the four-letter text "null", not a null reference.
            default:
                return "null";
        }
    }

    public static BleUuid getDescriptorUuid(int descriptor) {
        return new BleUuid(getDescriptorUuidString(descriptor));
    }

    /**
     * A null type appends the text "null" after the prefix.
     */
    public static String concatenate(String prefix, Type type) {

        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(type);

        return builder.toString();
    }


}
