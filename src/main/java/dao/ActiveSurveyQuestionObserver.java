package dao;

import java.util.Set;

/**
 * Passes every change to its watched tables on to owner.b().
 */
public class ActiveSurveyQuestionObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 owner;

    public ActiveSurveyQuestionObserver(androidx.lifecycle.c_2 owner, String table, String... rest) {
        super(table, rest);
        this.owner = owner;

    }

    @Override
    public void a(Set<String> tables) {
        // Notifies the owner whenever an observed table changes
        owner.b();

    }
}
