package io.realm.internal;

/**
 * Stand-in for Realm's Capabilities (not served here), under the short name the code uses: a() tells whether the thread can
 * be handed notifications.
 */
public interface a_2 {
    boolean a();
}
