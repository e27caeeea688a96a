/*
 * Holds the arguments of one openSession call until the bridge behind an o8.a_2 is delivered, then
 * passes them unchanged to that bridge's openSession.
 */
package crashlytics.session;

import v7.c0_2;

/**
 * Opens a native session on the {@link NativeSessionBridge} once the deferred bridge is available.
 */
public final class DeferredSessionOpener implements o8.a_2.a_3 {
  public final String sessionId;
  public final String generator;
  public final long startedAtSeconds;
  public final c0_2 startFields;

  public DeferredSessionOpener(String sessionId, String generator, long startedAtSeconds, c0_2 startFields) {
    this.sessionId = sessionId;
    this.generator = generator;
    this.startedAtSeconds = startedAtSeconds;
    this.startFields = startFields;
  }

  @Override
  public final void a(o8.b_2 bridge) {
    // The delivered object must be a NativeSessionBridge, or this cast throws ClassCastException.
    NativeSessionBridge provider = (NativeSessionBridge) bridge.get();
    provider.openSession(sessionId, generator, startedAtSeconds, startFields);
  }
}
