package app.health.listeners;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Only casts the input to Observable. Null passes through, and any other type throws
 * ClassCastException.
 */
public final class GlucoseValueMapper implements Function {
    public static final GlucoseValueMapper instance = new GlucoseValueMapper();

    @Override
    public final Object apply(Object obj) {
        return (Observable) obj;
    }
}
