/*
 * Holds a weight list and the last saved date for a range screen. The constructor starts from
 * getWeightsInRange and getLastSavedDate. loadWeights replaces weights with a descending query for
 * the given dates and a freshly loaded person uuid.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.Date;
import java.util.List;

import app.survey.data.WeightRepository;

public class WeightRangeViewModel extends ViewModel {

    public WeightRangeViewModel(WeightRepository weightRepository) {
        this.weightRepository = weightRepository;
        this.weights = weightRepository.getWeightsInRange();
        this.lastDate = weightRepository.getLastSavedDate();
    }

    /**
     * loadPersonUuid must come before the query, which reads personUuid. Replaces weights, so
     * observers must re-attach.
     */
    public void loadWeights(Date fromDate, Date toDate) {
        weightRepository.loadPersonUuid();
        this.weights = weightRepository.repository.getMeasurementsInRangeDesc(weightRepository.personUuid, fromDate, toDate);
    }

    public WeightRepository weightRepository;

    public LiveData<List<WeightMeasurement>> weights;
    /**
     * Set once in the constructor; loadWeights does not update it.
     */
    public LiveData<Date> lastDate;

}
