package app.looper;

import android.os.Looper;

import io.realm.internal.a_2;

/**
 * Checks if a thread has a looper and is not a {@link android.app.IntentService}.
 */
public class ThreadLooperCheck implements a_2 {
  public final Looper looper;
  public final boolean isIntentServiceThread;

  /**
   * Captures the constructing thread's state, so a() answers for that thread even when called
   * later from another thread.
   */
  public ThreadLooperCheck() {
    looper = Looper.myLooper();
    String threadName = Thread.currentThread().getName();
    isIntentServiceThread = threadName != null && threadName.startsWith("IntentService[");
  }

  /** Returns {@code true} if the thread has a looper and is not an {@link android.app.IntentService}. */
  @Override
  public boolean a() {
    return looper != null && !isIntentServiceThread;
  }
}
