/*
 * Holds weight measurements and a last sync date for a history screen. The constructor loads the
 * person uuid and queries measurements in descending order between DateUtils' start and end dates.
 * loadWeights later replaces weights with getMeasurementsInRange for the given dates.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.Date;
import java.util.List;

import app.survey.data.WeightRepository;
import app.util4.DateUtils;

public class WeightHistoryViewModel extends ViewModel {

    public WeightHistoryViewModel(WeightRepository weightRepository) {
        this.weightRepository = weightRepository;

        // personUuid must be loaded before the query below reads it.
        weightRepository.loadPersonUuid();
        // These values become the query's lower and upper bounds in that order, whatever the
        // variable names say.
        Date today = DateUtils.getStartDate();
        Date monthBefore = DateUtils.getEndDate();
        this.weights = weightRepository.repository.getMeasurementsInRangeDesc(weightRepository.personUuid, today, monthBefore);
        // The last sync date is stored; getLastSavedDate below is called but its result is not
        // kept.
        this.lastDate = weightRepository.getLastSyncDate();

        weightRepository.getLastSavedDate();
    }

    /**
     * Uses getMeasurementsInRange, not the getMeasurementsInRangeDesc query from the constructor. Replaces
     * weights, so observers must re-attach.
     */
    public void loadWeights(Date fromDate, Date toDate) {
        weightRepository.loadPersonUuid();
        this.weights = weightRepository.repository.getMeasurementsInRange(weightRepository.personUuid, fromDate, toDate);
    }

    public WeightRepository weightRepository;

    /**
     * Set only in the constructor; loadWeights does not refresh it.
     */
    public LiveData<Date> lastDate;
    public LiveData<List<WeightMeasurement>> weights;


}
