package cn.galvilio.icdevicemanager.manager.err;

/**
 * Stand-in for the scale SDK's error factory: every error is an Exception whose message names its
 * code.
 */
public class ICErrorManager {

    public static Exception createError(ICErrorCode code) {
        return new Exception(code.name());
    }

    public static Exception createSystemError(int status, String message) {
        return new Exception(message);
    }

    public static Exception createCustomError(int code, String message) {
        return new Exception(message);
    }
}
