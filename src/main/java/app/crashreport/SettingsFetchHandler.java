package app.crashreport;

import android.util.Log;

import g6.i_2;

public class SettingsFetchHandler implements g6.a_2<Void, Object> {

    @Override
    public Object d(i_2<Void> task) throws Exception {

        // A failure is only logged. Success and failure both return null.
        if (!task.m()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.h());
            return null;
        }

        return null;
    }
}
