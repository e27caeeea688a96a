package app.health.listeners;

import android.util.Pair;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

import java.util.Objects;

/**
 * Each pair is mapped to its device's stream, with notifications set up through
 * GlucoseNotificationSetup and values passed to the shared GlucoseValueMapper instance.
 */
public final class PairMapper implements pg.e_2 {


    public final GlucoseLevelActivity activity;

    public PairMapper(GlucoseLevelActivity glucoseLevelActivity) {
        this.activity = glucoseLevelActivity;
    }

    @Override // pg.e_2
    public final Object apply(Object obj) {
        GlucoseLevelActivity glucoseLevelActivity = this.activity;
        Pair pair = (Pair) obj;
        int i = GlucoseLevelActivity.defaultCode;
        Objects.requireNonNull(glucoseLevelActivity);
        // A pair holding other types fails these casts with ClassCastException.
        lg.i_2 bleDevice = (lg.i_2) pair.first;
        cf.b0_2 connectionInfo = (cf.b0_2) pair.second;
        GlucoseNotificationSetup apply = new GlucoseNotificationSetup(glucoseLevelActivity, connectionInfo);
        pg.d_2<Object> emptyConsumer = rg.a_2.d;
        pg.a_2 emptyAction = rg.a_2.c;
        return bleDevice.l(apply, emptyConsumer, emptyAction, emptyAction).r(GlucoseValueMapper.instance, false, Integer.MAX_VALUE);
    }
}
