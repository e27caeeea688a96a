/*
 * Application subclass that holds the bracelet service, settings and manager in static fields, so
 * any screen can reach them without passing references.
 */
package bracelet;

import android.app.Application;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import manager.BraceletManager;

/**
 * The application's hold on the bracelet: the bound service, its settings and its manager, kept
 * statically so that every screen reaches the same ones.
 */
public class BraceletServiceHolder extends Application {
    /** Set when the service is bound (bracelet2.BraceletActivity), cleared when it drops. */
    public static ZhBraceletService service;
    /** The bracelet's settings store (call and SMS reminders among them), set on create. */
    public static DeviceSettings listener;
    /** Created with the application class, so every screen finds the same scanner. */
    public static BraceletManager braceletManager = new BraceletManager();

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate because DeviceSettings takes a Context; until onCreate has run,
        // listener is null.
        listener = new DeviceSettings(this);
    }
}
