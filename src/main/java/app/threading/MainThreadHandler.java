/*
 * Messages posted to this handler run on the main thread, whichever thread created it.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper; tells whether the calling thread is the main thread.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public boolean isCurrentThread() {
        return getLooper().isCurrentThread();
    }
}
