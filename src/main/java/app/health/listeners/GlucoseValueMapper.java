package app.health.listeners;

import data.Payload;
import functional.Mapper;

/**
 * Only casts the input to Payload. Null passes through, and any other type throws
 * ClassCastException.
 */
public final class GlucoseValueMapper implements Mapper {
    public static final GlucoseValueMapper instance = new GlucoseValueMapper();

    @Override
    public final Object apply(Object obj) {
        return (Payload) obj;
    }
}
