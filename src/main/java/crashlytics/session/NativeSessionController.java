/*
 * Forwards native session calls to a NativeSessionBridge that arrives later through an o8.a_2
 * provider. Open and close requests are queued on the provider as callbacks. Lookups read
 * sessionRef, which the constructor's callback fills once the bridge is delivered; until then,
 * hasSession answers false and getSession returns NO_OP_SESSION.
 */
package crashlytics.session;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import o7.x_2;

import crashlytics.session.e_2;

import v7.c0_2;

public final class NativeSessionController implements NativeSessionBridge {
  public static final e_2 NO_OP_SESSION = new NoOpSession();

  public final o8.a_2<NativeSessionBridge> sessionProvider;
  /**
   * Stays null until the provider delivers. The AtomicReference makes the value written by the
   * delivery thread visible to threads doing lookups.
   */
  public final AtomicReference<NativeSessionBridge> sessionRef = new AtomicReference<>(null);

  public NativeSessionController(o8.a_2<NativeSessionBridge> sessionConnector) {
    this.sessionProvider = sessionConnector;
    ((x_2) sessionConnector).a(provider -> sessionRef.set((NativeSessionBridge) provider.get()));
  }

  @Override
  public void openSession(
      String sessionId, String generator, long startedAtSeconds, c0_2 startFields) {
    String message = "Deferring native open session: " + sessionId;
    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
      Log.v("FirebaseCrashlytics", message, null);
    }
    ((x_2) sessionProvider).a(
        new DeferredSessionOpener(sessionId, generator, startedAtSeconds, startFields));
  }

  @Override
  public boolean hasSession(String sessionId) {
    NativeSessionBridge provider = sessionRef.get();
    return provider != null && provider.hasSession(sessionId);
  }

  @Override
  public e_2 getSession(String sessionId) {
    NativeSessionBridge provider = sessionRef.get();
    return provider == null ? NO_OP_SESSION : provider.getSession(sessionId);
  }

  /**
   * A ResultCallback with i set to 0 runs its a method, which casts the String target back to the
   * session id and calls closeSession on the delivered bridge.
   */
  @Override
  public void closeSession(String sessionId) {
    ((x_2) sessionProvider).a(new ResultCallback(sessionId, 0));
  }

  public static final class NoOpSession implements e_2 {}
}
