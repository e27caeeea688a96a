package dao;

import java.util.Set;

import o1.e_2;

public class BloodPressureObserver extends
        e_2.c_2 {
    public final BloodPressureListener callback;
    public BloodPressureObserver(BloodPressureListener
                                         listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void a(Set<String> tables) {
        // Which watched table changed is ignored, and every notification calls the listener alike.
        this.callback.b();
    }
}
