package t7;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Crashlytics' DataCollectionArbiter (not served here), under the short name the code uses: decides
 * whether crash data may be collected, from the app's own setting (kept in preferences), else the manifest's
 * firebase_crashlytics_collection_enabled, else on. The code that sets it holds the lock and writes the fields itself.
 */
public class a0_2 {
    static final String KEY = "firebase_crashlytics_collection_enabled";

    /** The crash reporter's preferences. */
    public final SharedPreferences a;
    public final k7.c_2 b;
    /** Lock of the task below. */
    public final Object c = new Object();
    /** Completed while collection is on. */
    public TaskCompletionSource<Void> d = new TaskCompletionSource<>();
    /** Whether the task is completed. */
    public boolean e;
    /** Whether the setting came from the manifest. */
    public boolean f;
    /** The setting; null when none was made. */
    public Boolean g;

    public a0_2(k7.c_2 app) {
        b = app;
        a = app.a.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        if (a.contains(KEY)) {
            g = a.getBoolean(KEY, true);
        } else {
            g = a(app.a);
            f = g != null;
        }
        synchronized (c) {
            if (b()) {
                d.trySetResult(null);
                e = true;
            }
        }
    }

    /** The manifest's setting, or null when it has none. */
    public Boolean a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(KEY)) {
                return info.metaData.getBoolean(KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No manifest entry to read.
        }
        return null;
    }

    /** Whether collection is on: the setting, on when none was made. */
    public boolean b() {
        // With no setting at all this answers on, whereas Crashlytics' DataCollectionArbiter then
        // falls back to the Firebase app's data-collection default.
        return g == null || g;
    }
}
