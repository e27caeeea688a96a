/*
 * Declares the step-count queries for a person key on top of EntityDao<StepCountMeasurement>;
 * three methods return LiveData that the caller observes, and three return a value or list
 * directly from the call.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.StepCountMeasurement;

import java.util.Date;
import java.util.List;

public interface StepCountMeasurementDao extends EntityDao<StepCountMeasurement> {
    LiveData<Date> getLatestStepTime(String str);

    StepCountMeasurement getStepCountAt(String str, Date date);

    StepCountMeasurement getStepCountBetween(String str, Date date, Date date2);

    List<StepCountMeasurement> getStepCountList(String str, Date date);

    LiveData<List<StepCountMeasurement>> getStepCountsLiveData(String str, Date date);

    LiveData<StepCountMeasurement> getStepCountsInRangeLiveData(String str, Date date, Date date2);
}
