/*
 * Exposes step counts for the current person as LiveData: one step-count record, the latest step
 * time, and a list of counts since a DateUtils start date. Each query reads personUuid from the
 * repository right after loadPersonUuid, so that call must come before the read. loadStepCounts
 * replaces stepCounts with a range query, and observers of the earlier object see no update.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.util4.DateUtils;

import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.List;

public class StepCountViewModel extends ViewModel {

    // Step Count Repository
    public StepCountRepository stepCountRepository;
    public SurveyRepository2 surveyRepository2;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;

    // Step Count List
    public LiveData<List<StepCountMeasurement>> stepCountsSince;

    /**
     * First set from getStepCounts, then replaced on each loadStepCounts call.
     */
    public LiveData<StepCountMeasurement> stepCounts;

    public LiveData<Date> latestStepTime;

    // Step Count Questions
    public LiveData<List<SurveyQuestion>> surveyQuestions;

    public StepCountViewModel(StepCountRepository stepCountRepository,
                              SurveyRepository2 surveyRepository2,
                              SurveyRemoteSource surveyRemoteSource,
                              SurveyRepository surveyRepository) {
        this.stepCountRepository = stepCountRepository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        this.stepCounts = stepCountRepository.getStepCounts();
        // loadPersonUuid refreshes personUuid before the query reads it; the second call below
        // does the same for the next query.
        stepCountRepository.loadPersonUuid();
        this.latestStepTime = stepCountRepository.repository.getLatestStepTime(stepCountRepository.personUuid);
        // The lower bound for stepCountsSince comes from DateUtils, not from latestStepTime.
        Date startDate = DateUtils.getStepCountStartDate();
        this.stepCountRepository.loadPersonUuid();
        // The list covers counts from the DateUtils start date onward for the person id loaded
        // just above.
        this.stepCountsSince = this.stepCountRepository.repository.getStepCountsLiveData(
                this.stepCountRepository.personUuid, startDate);
    }

    public void loadStepCounts(Date startTime, Date endTime) {
        // Refresh the current person's UUID before querying.
        this.stepCountRepository.loadPersonUuid();
        // The caller's start and end times go to the repository unchanged, and the result is a
        // LiveData holding a single StepCountMeasurement.
        this.stepCounts = this.stepCountRepository.repository.getStepCountsInRangeLiveData(
                this.stepCountRepository.personUuid, startTime, endTime);
    }
}
