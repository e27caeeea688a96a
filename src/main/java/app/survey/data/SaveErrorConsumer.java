/*
 * Acts as the RxJava error handler for the local-backup save chain in SurveyResponseCallback. It
 * logs the throwable, then writes a full dump of the encounter and its answers through
 * SurveyRepository.logSaveFailure. Last, it posts a "could not be saved to local db" message to
 * the main thread. The captured encounter, answers and type are the same values the failed save
 * was working on.
 */
package app.survey.data;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import java.util.List;
import java.util.Objects;
import timber.log.Timber;
import io.reactivex.functions.Consumer;

public final class SaveErrorConsumer implements Consumer {
    public final SurveyResponseCallback repository;
    public final SurveyEncounter encounter;
    public final List answers;
    public final int type;

    @Override
    public final void accept(Object error) {
        SurveyResponseCallback callback = this.repository;
        SurveyEncounter surveyEncounter = this.encounter;
        List answerList = this.answers;
        int encounterType = this.type;
        // The cast is sound because doOnError delivers only Throwables. Passing any other object
        // here would throw ClassCastException.
        Throwable throwable = (Throwable)error;
        // Fails with a NullPointerException before anything is logged if the consumer was built
        // without a callback.
        Objects.requireNonNull(callback);
        Timber.e(throwable, "An error occurred while saving the survey encounter entity.");
        SurveyRepository.logSaveFailure(callback.repository, surveyEncounter, answerList, encounterType);
        SurveyRepository.showMessage(callback.repository, R.string.msg_encounter_could_not_be_saved_to_local_db);
    }

    public SaveErrorConsumer(SurveyResponseCallback repository, SurveyEncounter encounter, List answers, int type) {
        super();

        this.repository = repository;
        this.encounter = encounter;
        this.answers = answers;
        this.type = type;
    }
}
