/*
 * Prepares glucose data for a summary screen by running glucose repository queries at
 * construction. The constructor calls getGlucoseLevels and then five queries scoped by person uuid
 * on the repository's inner repository: earliest and latest timestamp, then synced, unsynced and
 * total counts. None of the returned values is kept. Only the injected repositories are stored, in
 * public fields.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.List;

import app.survey.data.GlucoseLevelRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public class GlucoseSummaryViewModel extends ViewModel {

    public GlucoseSummaryViewModel(GlucoseLevelRepository glucoseRepository,
                                   SurveyRepository2 surveyRepository,
                                   SurveyRemoteSource encounterRepository,
                                   SurveyRepository catalogRepository) {
        this.glucoseRepository = glucoseRepository;
        this.surveyRepository = surveyRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        // loadPersonUuid runs before each dao call, so every call reads a freshly loaded personUuid.
        // Keep that pairing when adding or reordering calls.
        glucoseRepository.getGlucoseLevels();
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeEarliestTimestamp(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeLatestTimestamp(glucoseRepository.personUuid);

        glucoseRepository.loadPersonUuid();
        // The three count queries run one after another for the same person, each after its own
        // uuid reload.
        glucoseRepository.repository.observeSyncedCount(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeUnsyncedCount(glucoseRepository.personUuid);
        glucoseRepository.loadPersonUuid();
        glucoseRepository.repository.observeCount(glucoseRepository.personUuid);
    }


    public LiveData<List<SurveyQuestion>> questions;

    public GlucoseLevelRepository glucoseRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;


}
