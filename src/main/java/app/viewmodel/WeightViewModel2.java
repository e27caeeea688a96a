/*
 * Exposes every weight measurement as LiveData from getAllWeights, taken once at construction.
 * Nothing here replaces it, so observers can attach at any time.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.List;

import app.survey.data.WeightRepository;

public class WeightViewModel2 extends ViewModel {

    public WeightViewModel2(WeightRepository weightRepository) {
        this.weightRepository = weightRepository;
        this.weights = weightRepository.getAllWeights();
    }

    public WeightRepository weightRepository;

    public LiveData<List<WeightMeasurement>> weights;


}
