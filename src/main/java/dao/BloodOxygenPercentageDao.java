/*
 * Adds three per-person LiveData reads to the generic writes: the measurements between two dates,
 * and the latest and earliest timestamps.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import java.util.Date;
import java.util.List;

public interface BloodOxygenPercentageDao extends EntityDao<BloodOxygenPercentageMeasurement> {
    LiveData<List<BloodOxygenPercentageMeasurement>> getMeasurementsBetween(String personUUID, Date startDate, Date endDate);

    LiveData<Date> getLatestTimestamp(String personUUID);

    LiveData<Date> getEarliestTimestamp(String personUUID);
}
