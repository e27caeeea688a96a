/*
 * Declares the blood pressure queries added on top of the base entity operations: a live count,
 * the latest timestamp and a time-bounded list, each filtered by person UUID.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;

import java.util.Date;
import java.util.List;

public interface BloodPressureMeasurementDao extends EntityDao<BloodPressureMeasurement> {
    LiveData<Integer> countLiveByPersonUuid(String personUuid);

    LiveData<Date> getLatestTimestampLive(String personUuid);

    LiveData<List<BloodPressureMeasurement>> getMeasurementsBetweenLive(String personUuid,
                                                                        Date lower, Date upper);
}
