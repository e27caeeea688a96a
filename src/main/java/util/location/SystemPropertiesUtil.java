/*
 * Reads Android system properties by reflection on SystemProperties.get(String, String) and
 * derives a ROM version string from them. getSystemProperty reuses a method looked up once at
 * class load and turns every handled failure into an empty string. getSystemPropertyWithLog looks
 * the method up on each call, logs which exception occurred and falls back to the caller's
 * default. getRomVersion reads three properties through getSystemProperty and falls back to
 * Build.DISPLAY.
 */
package util.location;

import android.os.Build;

import androidx.navigation.fragment.c_2;

import app.helpers.AppLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    /**
     * getSystemProperty treats a null value here as unsupported and returns an empty string.
     */
    public static final Method getPropertyMethod;

    static {
        getPropertyMethod = AppLogUtil.findMethodSafe(AppLogUtil.loadClassSafe("android.os.SystemProperties"), "get",
                new Class[]{String.class, String.class});
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Method method = getPropertyMethod;
            Object[] args = {key, defaultValue};
            if (method == null) {
                throw new UnsupportedOperationException();
            }

            Object result;
            try {
                // The target is static, so no receiver is needed; invocation failures are logged
                // and mapped to the same empty-string fallback.
                result = method.invoke(null, args);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                c_2.d("ReflectionUtils", "invoke Exception");
                throw new UnsupportedOperationException();
            }

            // A null or non-string result gives an empty string, not defaultValue.
            if (!(result instanceof String)) {
                return "";
            }

            return (String) result;
        } catch (UnsupportedOperationException t) {
            return "";
        }
    }

    public static String getSystemPropertyWithLog(String key, String defaultValue) {
        try {
            Class<?> sysProp = Class.forName("android.os.SystemProperties");
            Method method = sysProp.getMethod("get", String.class, String.class);
            // The receiver argument is ignored because get is static.
            Object result = method.invoke(sysProp, key, defaultValue);
            return result instanceof String ? (String) result : defaultValue;

        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | SecurityException
                | IllegalAccessException e) {
            String msg;
            if (e instanceof ClassNotFoundException) {
                msg = "getProperty ClassNotFoundException";
            } else if (e instanceof NoSuchMethodException) {
                msg = "getProperty NoSuchMethodException";
            } else if (e instanceof InvocationTargetException) {
                msg = "getProperty InvocationTargetException";
            } else if (e instanceof SecurityException) {
                msg = "getProperty SecurityException";
            } else {
                msg = "getProperty IllegalAccessException";
            }
            c_2.d("SystemPropertiesUtil", msg);
        }

        // Reached only after one of the caught exceptions has been logged.
        return defaultValue;
    }

    public static String getRomVersion() {
        // All properties are read up front; the first one that is set wins.
        final String[] values = { getSystemProperty("ro.build.realversion.id", "NULL"),
                getSystemProperty("ro.build.cust.id", "NULL"),
                getSystemProperty("ro.build.display.id", "NULL")};

        // Kept only if every read returns the NULL placeholder, for example when none of the three
        // keys is set.
        String romVersion = Build.DISPLAY;
        for (String value : values) {
            if (!"NULL".equals(value)) {
                romVersion = value;
                break;
            }
        }

        return romVersion;
    }
}
