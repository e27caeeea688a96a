/*
 * The session operations that NativeSessionController defers or forwards to a bridge it receives
 * later.
 */
package crashlytics.session;

import crashlytics.session.e_2;

import v7.c0_2;

public interface NativeSessionBridge {
  void openSession(
      String sessionId, String generator, long startedAtSeconds, c0_2 startFields);

  void closeSession(String sessionId);

  boolean hasSession(String sessionId);

  e_2 getSession(String sessionId);
}
