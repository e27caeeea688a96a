/*
 * Declares, on top of EntityDao, LiveData reads for one person UUID: the earliest and latest
 * measurement dates, the measurement at a given timestamp, and the measurements between two dates.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

import java.util.Date;
import java.util.List;

public interface ElectrocardiographMeasurementDao extends EntityDao<ElectrocardiographMeasurement> {

    LiveData<Date> getEarliestMeasurementDate(String personUUID);

    LiveData<Date> getLatestMeasurementDate(String personUUID);

    LiveData<ElectrocardiographMeasurement> getMeasurementAt(String personUUID, Date timestamp);

    LiveData<List<ElectrocardiographMeasurement>> getMeasurementsBetween(String person_UUID, Date startDate, Date endDate);

}
