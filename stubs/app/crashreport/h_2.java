package app.crashreport;

/**
 * Stand-in for Firebase Crashlytics' entry point (FirebaseCrashlytics, not served here), under the short name the code uses.
 */
public class h_2 {
    /** The crash reporter's core. */
    public final t7.v_2 a;

    public h_2(t7.v_2 core) {
        a = core;
    }
}
