/*
 * Collects unrelated static helpers: Android logging under tags prefixed "anu_" or with
 * caller-derived text, stream closing that logs and swallows IOException, reflection lookups that
 * return null instead of throwing, UUID building from short numeric ids, finding a dagger injector
 * up the fragment hierarchy, and rethrowing fatal errors. Instances also implement three
 * interfaces through the short-named methods near the end.
 */
package app.helpers;


import ai.dordevik.dfx.Measurements;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;


import c6.p_2;
import c6.t2_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;


import y5.g3_2;
import y5.n7_2;
import y5.o7_2;

import y8.i_2;
import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CompletionStateKt;

public class AppLogUtil implements t2_2, g3_2, i_2 {

    /**
     * Failed results become a completed-exceptionally state; all other results pass through
     * unchanged.
     */
    public static final Object wrapFailure(Object result) {
        return CompletionStateKt.toState(result);
    }

    
    /**
     * Computes (scale * factor + offset) * base in int arithmetic, so overflow wraps silently; for
     * (2, 3, 4, 5) this gives 6, then 10, then 50.
     */
    public static int computeProduct(int operationFactor, int operationScale, int operationOffset, int operationBase) {
        int sum = operationScale * operationFactor;
        int sum2 = sum + operationOffset;
        int product = sum2 * operationBase;
        return product;
    }

    
    public static final void logDebugTagged(String tag, String message) {
        Log.d("anu_" + tag, message);
    }

    
    public static final void logErrorTagged(String tag, String message) {
        String TAG = "anu_";
        TAG += tag;
        Log.e(TAG, message);
    }

    
    public static final void logErrorWithCause(String tag, String message, Throwable throwable) {
        Log.e("anu_" + tag, message, throwable);
    }

    
    public static void logWarningTagged(String tag, String message) {
        Log.w("anu_" + tag, message);
    }

    
    public static final Object getMeasurementAt(int index) {
        return Measurements.getDescriptor().m().get(index);
    }

    
    /**
     * A null stream does nothing; an IOException is logged under "IOUtil" and swallowed, while
     * other exceptions still propagate.
     */
    public static void closeInputQuietly(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ex) {
            Log.e("IOUtil", "closeSecure IOException");
        }
    }

    
    /**
     * Same contract as closeInputQuietly, for output streams.
     */
    public static void closeOutputQuietly(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ex) {
            Log.e("IOUtil", "closeSecure IOException");
        }
    }

    
    public static String callerTag() {
        final StackTraceElement[] stackTraceElementArray = new Throwable().getStackTrace();
        final String method = stackTraceElementArray[2].getMethodName();
        final String clazz = stackTraceElementArray[2].getClassName();
        final int lineNum = stackTraceElementArray[2].getLineNumber();
        // lastIndexOf gives -1 for a class without a package, so adding 1 keeps the whole name.
        return clazz.substring(clazz.lastIndexOf('.') + 1) + ": " + method + "() [" + lineNum + "] - ";
    }

    
    /**
     * StringBuilder(String) throws NullPointerException when given null.
     */
    public static StringBuilder newStringBuilder(String string) {
        return new StringBuilder(string);
    }

    
    public static final void logErrorThrowable(Throwable throwable) {
        Log.e("anu_", "error:", throwable);
    }

    
    /**
     * Writes the same caller-prefixed message under two tags.
     */
    public static final void logErrorWithCaller(Object obj) {
        String customErr = callerTag() + obj;
        Log.e("RootBeer", customErr);
        Log.e("QLog", customErr);
    }

    
    /**
     * Goes through Class.forName, so a found class is also initialized, and a missing one gets
     * logged.
     */
    public static boolean isClassAvailable(String className) {
        return loadClassSafe(className) != null;
    }

    
    /**
     * %08x pads to at least eight hex digits; 0x2A37 gives "00002a37-0000-1000-8000-00805f9b34fb".
     */
    public static final UUID uuidFromShortId(long shortId) {
        return UUID.fromString(String.format("%08x%s", Long.valueOf(shortId), "-0000-1000-8000-00805f9b34fb"));
    }

    
    /**
     * The int's 32 bits, read unsigned, become the top half of the most significant long, with
     * 0x1000 in the low bits; 0x180D gives 0x0000180D00001000. The least significant long is
     * fixed.
     */
    public static UUID serviceUuid(int signed_service) {
        long long_service = signed_service;
        long mask = 0xFFFFffffL;
        long service = (long_service & mask);
        long service_offset = service << 32;
        service_offset = service_offset | 0x1000L;
        UUID service_uuid = new UUID(service_offset, -9223371485494954757L);
        return service_uuid;
    }

    
    /**
     * Same layout as serviceUuid but with a different fixed least significant long, so equal ids
     * give different UUIDs.
     */
    public static UUID characteristicUuid(int signed_characteristic) {
        long long_characteristic = signed_characteristic;
        long long_signed_characteristic = long_characteristic & 0xFFFFffffL;
        long msb = 0x1000L;
        long characteristic_msb = (long_signed_characteristic << 32) | msb;
        long lsb = -9223371485494968015L;
        UUID uuid = new UUID(characteristic_msb, lsb);
        return uuid;
    }

    
    // Looks up the injector in the parent fragments, then the activity, then the application.
    public static void injectSupportFragment(Fragment fragment) {
        // The nearest ancestor fragment that implements HasAndroidInjector wins, so a closer
        // parent shadows the activity and the application.
        Fragment parent = fragment;
        HasAndroidInjector injectorOwner;
        while (true) {
            parent = parent.getParentFragment();
            if (parent == null) {
                // Reached only when no parent fragment supplies an injector; the activity is
                // dereferenced to reach its application, so the fragment must be attached.
                Activity activity = fragment.getActivity();
                if (activity instanceof HasAndroidInjector) {
                    injectorOwner = (HasAndroidInjector) activity;
                } else {
                    if (!(activity.getApplication() instanceof HasAndroidInjector)) {
                        throw new IllegalArgumentException(String.format("No injector was found for %s",
                                fragment.getClass().getCanonicalName()));
                    }
                    injectorOwner = (HasAndroidInjector) activity.getApplication();
                }
                break;
            }
            if (parent instanceof HasAndroidInjector) {
                injectorOwner = (HasAndroidInjector) parent;
                break;
            }
        }
        // 3 is Log.DEBUG; the message is only formatted when that level is enabled for the tag.
        if (Log.isLoggable("dagger.android.support", 3)) {
            Log.d("dagger.android.support",
                    String.format("An injector for %s was found in %s", fragment.getClass().getCanonicalName(),
                    injectorOwner.getClass().getCanonicalName()));
        }
        AndroidInjector<Object> injector = injectorOwner.androidInjector();
        // A null injector throws NullPointerException naming the owner's class before inject runs.
        Preconditions.checkNotNull(injector, "%s.androidInjector() returned null", injectorOwner.getClass());
        injector.inject(fragment);
    }

    /**
     * Throws VirtualMachineError, ThreadDeath or LinkageError unchanged; any other throwable, or
     * null, returns normally, so the caller must still handle it.
     */
    public static void rethrowFatal(Throwable param) {
        if (!(param instanceof VirtualMachineError)) {
            if ((param instanceof ThreadDeath)) {
                throw (ThreadDeath) param;
            }
            if ((param instanceof LinkageError))
                throw (LinkageError) param;
        } else {
            throw (VirtualMachineError) param;
        }
    }

    
    public static void logVerbose(Object object) {
        String title = callerTag() + object;
        Log.v("RootBeer", title);
    }

    
    /**
     * Returns null only for ClassNotFoundException; initialization errors from Class.forName still
     * propagate.
     */
    public static Class loadClassSafe(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            androidx.navigation.fragment.c_2.d("ReflectionUtils", "className not found:" + className);
            return null;
        }
    }

    
    /**
     * An empty or null name, or a null class, gives null with no lookup; getMethod finds only
     * public methods, inherited ones included.
     */
    public static Method findMethodSafe(Class cls, String methodName, Class... parameters) {
        if (TextUtils.isEmpty(methodName) || cls == null) {
            return null;
        }
        try {
            return cls.getMethod(methodName, parameters);
        } catch (NoSuchMethodException ex) {
            androidx.navigation.fragment.c_2.d("ReflectionUtils", "getMethod NoSuchMethodException");
            return null;
        }
    }

    @Override

    public byte[] c(byte[] bytes, int offset, int length) {
        // Copies length bytes from offset, so offset 2 and length 3 copy indices 2 to 4; an end
        // past the array pads with zeros, while an offset past it throws.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    public AppLogUtil() {
    }

    public AppLogUtil(Object ignored) {
    }

    @Override

    public Object f() {
        // Raw TreeSet in natural ordering, so added elements must be mutually Comparable.
        return new TreeSet();
    }

    public static final byte[] buffer = new byte[4096];

    /**
     * Shared instance exposed through the t2_2 interface.
     */
    public static final t2_2 defaultInstance = new AppLogUtil();

    @Override

    public Object s() {
        // Reading the field makes sure p_2 is initialized first.
        List list = p_2.a_5;
        // The cast throws ClassCastException if the returned object is not an n7_2.
        return ((n7_2) o7_2.b.s()).d();
    }
}
