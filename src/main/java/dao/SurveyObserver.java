package dao;

import java.util.Set;

import o1.e_2;

public class SurveyObserver extends e_2.c_2 {

    public final SurveyListener callback;
    /**
     * A null listener is not rejected here; it only fails when the first notification arrives.
     */
    public SurveyObserver(SurveyListener listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void a(Set<String> tables) {
        this.callback.b();
    }
}
