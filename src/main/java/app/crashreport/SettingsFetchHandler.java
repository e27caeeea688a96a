/*
 * Continuation that logs the task's exception under the FirebaseCrashlytics tag when the settings
 * fetch failed, and returns null for both failed and successful tasks.
 */
package app.crashreport;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class SettingsFetchHandler implements Continuation<Void, Object> {

    @Override
    public Object then(Task<Void> task) throws Exception {

        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
            return null;
        }

        return null;
    }
}
