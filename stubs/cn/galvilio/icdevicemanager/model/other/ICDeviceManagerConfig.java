package cn.galvilio.icdevicemanager.model.other;

import android.content.Context;

/**
 * Stand-in for the scale SDK's start-up settings: the context it runs in.
 */
public class ICDeviceManagerConfig {
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}
