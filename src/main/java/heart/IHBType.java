/*
 * Exposes the irregular-heartbeat codes as an int array, taken from EcgParamCodes for five kinds.
 */
package heart;

import camera.EcgParamCodes;

/**
 * Irregular-heartbeat kinds of a blood-pressure record, kept as int codes (ordinal + 1): normal beats,
 * unknown, tachycardia (&gt;110) or bradycardia (&lt;50), varied heart rate (±20 %), atrial fibrillation.
 */
public final class IHBType {
    private IHBType() {
    }

    public static int[] values() {
        return EcgParamCodes.getCodes(5);
    }
}
