/*
 * Maps camera2 hardware-level constants to short readable names, with a fallback that keeps the
 * raw value.
 */
package util;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Names of the camera2 hardware support levels, for logs.
 */
public final class LevelNames {

    /**
     * The private constructor means the class is used only through its static method.
     */
    private LevelNames() {
    }

    public static String cameraLevelName(int level) {
        // The switch compares raw ints, so the order of the cases does not affect the result.
        switch (level) {
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                return "legacy";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                return "limited";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                return "full";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                return "level 3";
            case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                return "external";
            default:
                // Any value outside the five constants keeps its number; for example, 9 gives
                // "unknown(9)", so an unexpected level still shows in logs.
                return "unknown(" + level + ")";
        }
    }
}
