package cn.galvilio.icdevicemanager.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale SDK's settings: the application context and the service UUIDs scans look
 * for.
 */
public class ICConfigManager {
    private static ICConfigManager instance;

    private Context context;
    private List<String> services = new ArrayList<>();

    public static synchronized ICConfigManager shared() {
        if (instance == null) {
            instance = new ICConfigManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }
}
