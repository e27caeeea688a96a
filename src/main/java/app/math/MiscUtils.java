/*
 * Static helpers for argument checks, float rounding and formatting, one-shot timers, permission
 * and app-op checks, Kotlin coroutine shims, list compaction and an instant-app test. Instances
 * also act as a float TypeEvaluator for animations and as the t2_2 published through INSTANCE. The
 * helpers are independent of each other, except that checkPermission delegates to
 * checkPermissionOp. Only isInstantApp2 keeps state between calls, caching its answer in
 * cachedContext and cachedInstantApp.
 */
package app.math;

import android.app.AppOpsManager;
import android.content.Context;

import c6.p_2;
import c6.t2_2;

import android.animation.TypeEvaluator;

import com.onesignal.e3_2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import y5.n7_2;
import y5.o7_2;
import com.google.android.gms.common.util.PlatformVersion;
import kotlin.collections.CollectionsKt;

public class MiscUtils implements t2_2, TypeEvaluator {

    public static byte[] ARRAY_FOR_VARINT_BUFFER_BLE = new byte[2];
    public static final t2_2 INSTANCE = new MiscUtils();
    /**
     * Together with cachedInstantApp, this is the cache of isInstantApp2; in this file both are
     * touched only inside that method, under the MiscUtils class lock.
     */
    public static Context cachedContext;
    public static Boolean cachedInstantApp;
    public static int storedInt;
    public static byte[] storedBytes;

  public static void checkState(String state, boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException("state should be: " + state);
    }
  }

  public static Object notNull(String name, Object reference) {
    if (reference == null) {
      throw new IllegalArgumentException(name + " can not be null");
    }
    return reference;
  }

  public static float roundFloat(final float value, final int digits) {
    // Going through Float.toString rounds the printed decimal, not the binary value: 2.675f
    // becomes 2.675 and then 2.68 at two digits. A negative digits value rounds to the left of the
    // point.
    BigDecimal bd = new BigDecimal(Float.toString(value));
    bd = bd.setScale(digits, RoundingMode.HALF_UP);
    return bd.floatValue();
  }

  public static String formatFloat(final float value) {
    // The pattern keeps at most two decimals and drops trailing zeros, and CEILING rounds toward
    // positive infinity: 1.231 gives "1.24", -1.239 gives "-1.23" and 2.0 gives "2". The separator
    // follows the default locale.
    final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    decimalFormat.setRoundingMode(RoundingMode.CEILING);
    return decimalFormat.format(value);
  }

  public static void scheduleTrigger(TimerTask task, String nameTrigger, long time) {
    e3_2.a(6, "scheduleTrigger: " + nameTrigger + " delay: " + time, null);
    String timerTag = "trigger_timer:" + nameTrigger;
    // Each call starts a new Timer thread named from nameTrigger, so equal names never replace one
    // another. time is a delay in milliseconds; a negative delay throws IllegalArgumentException,
    // and a task that is already scheduled throws IllegalStateException.
    new Timer(timerTag).schedule(task, time);
  }

  @Override
  public Object s() {
    List list = p_2.a_5;
    return (int) ((n7_2) o7_2.b.s()).p();
  }

  public static float min(float x, float y) {
    // Equal values return x. When either value is NaN the comparison is false, so min(NaN, 1) is
    // NaN but min(1, NaN) is 1.
    if (x > y) {
      return y;
    } else {
      return x;
    }
  }

  public static boolean isNullOrEmpty(final Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  // The offset keeps the value positive, so the int cast rounds down.
  public static int floorToInt(final float n) {
    // Holds only for n above -16384. For example, -1.5 + 16384 = 16382.5, which casts to 16382,
    // and subtracting 16384 gives -2.
    return (int) (n + 16384.0) - 16384;
  }

  // The offset keeps the value positive and just below the next integer, so the int cast rounds up.
  public static int ceilToInt(final float n) {
    // Same lower bound applies. -1.5 gives 16383.499…, which casts to 16383, for a result of -1;
    // an exact 2.0 gives 16386.999…, which casts to 16386, for a result of 2.
    return (int) (n + 16384.999999999996) - 16384;
  }

  /**
   * Only the caller that finds the counter at 0 calls exceptionClass. Every later call just increments the
   * counter.
   */
  public static void completeIfFirst(Continuation coroutineClass, AtomicInteger bSuccess, kotlin.jvm.functions.Function1<Continuation, ?> exceptionClass) {
    if (bSuccess.getAndIncrement() == 0) {
      exceptionClass.invoke(coroutineClass);
    }
  }

  // Returns -1 if the permission is denied, -2 if its app op is denied, else 0.
  public static int checkPermissionOp(Context context, String str, int pid, int uid, String str2) {
    // -1 is PackageManager.PERMISSION_DENIED.
    if (context.checkPermission(str, pid, uid) == -1) {
      return -1;
    }
    String permissionToOp = AppOpsManager.permissionToOp(str);
    // A permission without an app op has nothing more to check, so the grant alone decides.
    if (permissionToOp == null) {
      return 0;
    }
    // Without a package name, the uid's first package is used; a uid with no packages counts as
    // denied.
    if (str2 == null) {
      String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
      if (packagesForUid == null || packagesForUid.length <= 0) {
        return -1;
      }
      str2 = packagesForUid[0];
    }
    // noteProxyOpNoThrow records the op and returns its mode without throwing; any mode other than
    // allowed (0) gives -2.
    int noteProxyOpNoThrow = ((AppOpsManager) context.getSystemService(AppOpsManager.class)).noteProxyOpNoThrow(permissionToOp, str2);
    return noteProxyOpNoThrow != 0 ? -2 : 0;
  }

  public static int checkPermission(Context context, String str) {
    // Checks this process itself, using its own pid, uid and package name.
    return checkPermissionOp(context, str, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
  }

  /**
   * Creates the coroutine of the receiver without intercepting it.
   */
  public static final Continuation createCoroutine(Function2 receiver, Object value, Continuation completion) {
    return IntrinsicsKt.createCoroutineUnintercepted(receiver, value, completion);
  }

  /**
   * The continuation intercepted by its context's interceptor, or itself when there is none.
   */
  public static final Continuation intercept(Continuation receiver) {
    return IntrinsicsKt.intercepted(receiver);
  }

  /**
   * An empty list becomes the shared empty list, and one element becomes a singleton list. Lists
   * of two or more come back as the same instance.
   */
  public static final List toCompactList(List list) {
    // The empty and singleton results are immutable, while a list of two or more keeps whatever
    // mutability it had.
    int size = list.size();
    if (size != 0) {
      if (size == 1) {
        list = Collections.singletonList(list.get(0));
      }
    } else {
      list = CollectionsKt.emptyList();
    }
    return list;
  }

  public static synchronized boolean isInstantApp2(Context context) {
    synchronized (MiscUtils.class) {
      Context applicationContext = context.getApplicationContext();
      Context context2 = cachedContext;
      // The cache is reused only while the application context is the same object; any other
      // context recomputes the answer and replaces the cache.
      if (context2 == null || cachedInstantApp == null || context2 != applicationContext) {
        cachedInstantApp = null;
        // From Android O the package manager answers directly. Earlier versions instead test
        // whether the instant-apps runtime class loads through this context's class loader.
        if (PlatformVersion.isAtLeastO()) {
          cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
          try {
            context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
            cachedInstantApp = Boolean.TRUE;
          } catch (ClassNotFoundException unused) {
            cachedInstantApp = Boolean.FALSE;
          }
        }
        cachedContext = applicationContext;
        return cachedInstantApp.booleanValue();
      }
      return cachedInstantApp.booleanValue();
    }
  }

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    // Linear interpolation: start 10, end 20 and fraction 0.25 give 12.5. Fractions outside 0..1
    // extrapolate, and non-Number values throw ClassCastException.
    float startFloat = ((Number) startValue).floatValue();
    return (((Number) endValue).floatValue() - startFloat) * fraction + startFloat;
  }


}
