package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import io.reactivex.functions.Function;
import com.polidea.rxandroidble2.RxBleConnection;

public final class GlucoseBytesMapper implements Function {

    public final GlucoseLevelActivity activity;

    public final RxBleConnection processor;

    public GlucoseBytesMapper(final GlucoseLevelActivity activity, final RxBleConnection processor) {
        this.activity = activity;
        this.processor = processor;
    }

    /**
     * The input must be a byte[], or the cast throws. The command is written to the control point
     * of the activity's current meter, read on every call.
     */
    @Override
    public Object apply(final Object value) {
        GlucoseLevelActivity activity = this.activity;
        RxBleConnection processor = this.processor;
        byte[] bytes = (byte[])value;
        return processor.writeCharacteristic(activity.meter.getControlPointUuid(), bytes).toObservable();
    }
}
