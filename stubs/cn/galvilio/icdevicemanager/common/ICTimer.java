package cn.galvilio.icdevicemanager.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the scale SDK's one-shot timer: after the delay the callback runs on the SDK's
 * work thread, unless the timer was stopped first.
 */
public class ICTimer {
    public interface ICTimerCallBack {
        void onCallBack();
    }

    private final long delayMillis;
    private final ICTimerCallBack callBack;
    private Timer timer;

    private ICTimer(long delayMillis, ICTimerCallBack callBack) {
        this.delayMillis = delayMillis;
        this.callBack = callBack;
    }

    public static ICTimer create(long delayMillis, ICTimerCallBack callBack) {
        return new ICTimer(delayMillis, callBack);
    }

    public synchronized void start() {
        stop();
        timer = new Timer("ICTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ICThreadManager.shared().runOnWorkThread(callBack::onCallBack);
            }
        }, delayMillis);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
