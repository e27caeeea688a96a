package k7;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (not served here), under the short name the code uses: the default app, which holds
 * the application context and the Firebase components registered for it (here the crash reporter).
 */
public class c_2 {
    static c_2 defaultApp;

    /** The application context. */
    public final Context a;
    /** The app's components, by type. */
    public final o7.c_2 d = new o7.c_2();

    c_2(Context context) {
        a = context;
    }

    /**
     * initializeApp: creates the default app of the application and registers its components (the app itself, the crash
     * reporter). An application has one; a new application (a new process, or a new test) gets a new one.
     */
    public static synchronized c_2 e(Context context) {
        if (defaultApp == null || defaultApp.a != context.getApplicationContext()) {
            defaultApp = new c_2(context.getApplicationContext());
            defaultApp.d.put(c_2.class, defaultApp);
            defaultApp.d.put(app.crashreport.h_2.class,
                    new app.crashreport.h_2(new t7.v_2(new t7.a0_2(defaultApp))));
        }
        return defaultApp;
    }

    /** getInstance: the default app; initializeApp must have run. */
    public static synchronized c_2 b() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    /** checkNotDeleted: an app is never deleted here, so there is nothing to refuse. */
    public void a() {
    }
}
