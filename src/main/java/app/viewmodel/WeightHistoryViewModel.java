package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.Date;
import java.util.List;

import app.survey.data.WeightRepository;
import app.util4.DateUtils;

/**
 * Weight history. The first range comes from the DateUtils start and end dates, and later ranges
 * come from loadWeights.
 */
public class WeightHistoryViewModel extends ViewModel {

    public WeightHistoryViewModel(WeightRepository weightRepository) {
        this.weightRepository = weightRepository;

        // personId must be loaded before the query below reads it.
        weightRepository.loadPersonId();
        Date today = DateUtils.getStartDate();
        Date monthBefore = DateUtils.getEndDate();
        this.weights = weightRepository.dao.getWeightsBetween(weightRepository.personId, today, monthBefore);
        this.lastDate = weightRepository.getLastSyncDate();

        weightRepository.getLastSavedDate();
    }

    /**
     * Uses getWeightEntriesBetween, not the getWeightsBetween query from the constructor. Replaces
     * weights, so observers must re-attach.
     */
    public void loadWeights(Date fromDate, Date toDate) {
        weightRepository.loadPersonId();
        this.weights = weightRepository.dao.getWeightEntriesBetween(weightRepository.personId, fromDate, toDate);
    }

    public WeightRepository weightRepository;

    public LiveData<Date> lastDate;
    public LiveData<List<WeightMeasurement>> weights;


}
