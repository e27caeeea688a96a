package cn.galvilio.icdevicemanager.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Stand-in for the scale SDK's threads: tasks run on the main looper or on one worker thread, in the
 * order they are given.
 */
public class ICThreadManager {
    public interface ICThreadTask {
        void onRun();
    }

    private static ICThreadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    public static synchronized ICThreadManager shared() {
        if (instance == null) {
            instance = new ICThreadManager();
        }
        return instance;
    }

    public void runOnMainThread(ICThreadTask task) {
        mainHandler.post(task::onRun);
    }

    public synchronized void runOnWorkThread(ICThreadTask task) {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("ICWorkThread");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        workHandler.post(task::onRun);
    }
}
