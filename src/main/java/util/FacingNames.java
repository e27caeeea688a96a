/*
 * Maps camera2 lens-facing constants to short readable names, with a fallback that keeps the raw
 * value.
 */
package util;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Names of the camera2 lens facings, for logs.
 */
public final class FacingNames {

    /**
     * The private constructor means the class is used only through its static method.
     */
    private FacingNames() {
    }

    public static String describeFacing(int facing) {
        switch (facing) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                return "front";
            case CameraCharacteristics.LENS_FACING_BACK:
                return "back";
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                return "external";
            default:
                // Any value outside the three constants keeps its number; for example, 7 gives
                // "unknown(7)", so logs still show what the camera reported.
                return "unknown(" + facing + ")";
        }
    }
}
