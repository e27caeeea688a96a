/*
 * Holds the analytics provider with a current listener and event logger, starting as AppUtils and
 * s7.c_2, and registers a CallbackDispatcher for this bridge on the provider.
 */
package app.crashreport;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.List;

import o7.x_2;

public class AnalyticsBridge {

    public final o8.a_2<m7.a_2> analyticsProvider;
    public volatile r7.a_2 analyticsListener;
    public volatile s7.b_2 eventLogger;
    public final List<s7.a_2> listeners;

    public AnalyticsBridge(o8.a_2<m7.a_2> analyticsProvider) {
        s7.c_2 eventLogger = new s7.c_2();
        AppUtils analyticsListener = new AppUtils();
        this.analyticsProvider = analyticsProvider;
        this.eventLogger = eventLogger;
        this.listeners = new ArrayList<>();
        this.analyticsListener = analyticsListener;
        // Registration comes last, so any callback run during it finds every field set.
        CallbackDispatcher callback = new CallbackDispatcher(this, 0);
        ((x_2) analyticsProvider).a(callback);
    }
}
