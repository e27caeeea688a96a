/*
 * Forwards events whose name is in the filter's allowedEvents set to the filter's dispatcher as a
 * bundle under code 2.
 */
package app.events;

import android.os.Bundle;

import c6.c5_2;

import java.util.Set;

public final class EventForwarder implements c5_2 {
    public final EventFilter filter;

    public EventForwarder(EventFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void a(String eventType, String name, Bundle eventData, long timestamp) {
        Set<String> supportedEvents = this.filter.allowedEvents;
        // EventFilter creates this set empty, so every event is dropped until names are added.
        if (!supportedEvents.contains(name)) {
            return;
        }

        Bundle messageBundle = new Bundle();
        Set<String> blacklist = n7.a_2.a;
        String json = a.d_2.Q(name, c.d_2.c, c.d_2.b);
        // Uses the raw name when a.d_2.Q returns null.
        messageBundle.putString("events", json != null ? json : name);

        m7.a_2.b_2 dispatcher = this.filter.dispatcher;
        ((p7.d_2) dispatcher).a(2, messageBundle);
    }
}
