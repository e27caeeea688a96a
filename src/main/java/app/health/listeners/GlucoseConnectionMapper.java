package app.health.listeners;

import android.util.Pair;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import java.util.Objects;

import com.polidea.rxandroidble2.RxBleConnection;
import io.reactivex.functions.Function;
import logging.Logger2;
import io.reactivex.Single;

/**
 * Maps an established connection to a one-item stream. o must be an RxBleConnection, or the cast
 * throws ClassCastException.
 */
public final class GlucoseConnectionMapper implements Function {
    public final GlucoseLevelActivity activity;

    @Override
    public final Object apply(final Object o) {
        final GlucoseLevelActivity activity = this.activity;
        final RxBleConnection connection = (RxBleConnection) o;
        final int i = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull(activity);
        Logger2.log("Connection established!");
        // Emits the indication stream together with the connection it belongs to.
        return Single.just(new Pair<>(
                connection.setupIndication(activity.meter.getControlPointUuid()), connection));
    }

    public GlucoseConnectionMapper(GlucoseLevelActivity activity) {
        this.activity = activity;
    }
}
