/*
 * Status values passed to StatusHandler; only OK means success, and every other constant names an
 * error or warning kind.
 */
package operation;

/**
 * Outcome of a pipeline, camera or face-scan step: OK, or the kind of error or warning the step
 * reports to the measurement screen.
 */
public enum CameraOperation {
    OK,
    ERROR,
    WARNING,
    LOW_SNR,
    LICENSE_EXPIRED,
    DFX_GENERAL_ERROR,
    DFX_VALIDATION_ERROR,
    DFX_DISCONNECTED_ERROR
}
