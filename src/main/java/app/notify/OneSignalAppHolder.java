package app.notify;

import android.app.Application;

import com.onesignal.e3_2;
import com.lordalia.app.health.checkapp.app.MyApplication;

/**
 * Keeps only the application passed in.
 */
public class OneSignalAppHolder implements e3_2.t_2 {

    public Application application;

    public OneSignalAppHolder(MyApplication application) {
        this.application = application;
    }
}
