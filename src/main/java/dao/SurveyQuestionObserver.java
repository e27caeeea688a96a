package dao;

import java.util.Set;

import o1.e_2;

/**
 * Every notification is handed on to the single listener given at construction.
 */
public class SurveyQuestionObserver extends e_2.c_2 {
    public final SurveyQuestionListener callback;
    public SurveyQuestionObserver(SurveyQuestionListener
                                         listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void a(Set<String> tables) {
        // The set of changed tables is ignored, so a change to any watched table reaches the
        // listener the same way.
        this.callback.b();
    }
}
