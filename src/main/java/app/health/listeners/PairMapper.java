/*
 * RxJava Function that takes a Pair of an Observable and its RxBleConnection and returns a
 * flattened stream. Each item from the Observable is first passed to a GlucoseNotificationSetup
 * built from the activity and connection, then mapped through GlucoseValueMapper.instance.
 */
package app.health.listeners;

import android.util.Pair;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import java.util.Objects;
import com.polidea.rxandroidble2.RxBleConnection;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class PairMapper implements Function {


    public final GlucoseLevelActivity activity;

    public PairMapper(GlucoseLevelActivity glucoseLevelActivity) {
        this.activity = glucoseLevelActivity;
    }

    @Override // Function
    public final Object apply(Object obj) {
        GlucoseLevelActivity glucoseLevelActivity = this.activity;
        Pair pair = (Pair) obj;
        int i = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull(glucoseLevelActivity);
        Observable bleDevice = (Observable) pair.first;
        RxBleConnection connectionInfo = (RxBleConnection) pair.second;
        GlucoseNotificationSetup apply = new GlucoseNotificationSetup(glucoseLevelActivity, connectionInfo);
        // flatMap with delayErrors false and maxConcurrency Integer.MAX_VALUE subscribes to every
        // inner Observable without limit and ends the stream on the first error.
        return bleDevice.doOnNext(apply).flatMap(GlucoseValueMapper.instance, false, Integer.MAX_VALUE);
    }
}
