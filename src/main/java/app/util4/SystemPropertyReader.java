package app.util4;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads from the hidden android.os.SystemProperties class through reflection.
 */
public class SystemPropertyReader {

    /**
     * Gets a System property.
     *
     * @param ctx the Context
     * @param propertyName the name of the property to read
     * @return the property value, or an empty String if it could not be read
     * @throws IllegalArgumentException if the reflective call rejects its arguments
     */
    public static String getSystemProperty(Context ctx, String propertyName) throws IllegalArgumentException {
        String propertyValue = "";

        try {
            ClassLoader classLoader = ctx.getClassLoader();
            Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = systemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = new Object[1];
            params[0] = new String(propertyName);
            // get is static, so the object passed to invoke is ignored.
            propertyValue = (String) get.invoke(systemProperties, params);
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
            propertyValue = "";
        }
        return propertyValue;
    }
}
