/*
 * Forwards each event to the registrar's dispatcher as a bundle under code 3, unless its type is
 * null or "crash" or its name is in the set n7.a_2.a.
 */
package app.events;

import android.os.Bundle;

import c6.c5_2;

public final class AnalyticsEventForwarder implements c5_2 {
    public final AnalyticsRegistrar registrar;

    public AnalyticsEventForwarder(AnalyticsRegistrar analyticsRegistrar) {
        this.registrar = analyticsRegistrar;
    }

    @Override
    public final void a(String eventType, String name, Bundle eventDetails, long timestamp) {
        if (eventType == null || "crash".equals(eventType) || n7.a_2.a.contains(name)) {
            return;
        }
        Bundle message = new Bundle();
        message.putString("name", name);
        message.putLong("timestampInMillis", timestamp);
        message.putBundle("params", eventDetails);
        // Read from the registrar on every call, not captured at construction.
        m7.a_2.b_2 dispatcher = this.registrar.dispatcher;
        ((p7.d_2) dispatcher).a(3, message);
    }
}
