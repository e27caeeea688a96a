/*
 * Declares the weight-measurement queries for a person key on top of EntityDao<WeightMeasurement>;
 * all six return LiveData, so results arrive through an observer rather than from the call itself.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.Date;
import java.util.List;

public interface WeightMeasurementDao extends EntityDao<WeightMeasurement> {
    LiveData<Date> getFirstMeasurementTime(String str);

    LiveData<Date> getLatestMeasurementTime(String str);

    LiveData<List<WeightMeasurement>> getMeasurementList(String str);

    LiveData<WeightMeasurement> getMeasurementAt(String str, Date date);

    LiveData<List<WeightMeasurement>> getMeasurementsInRange(String str, Date date, Date date2);

    LiveData<List<WeightMeasurement>> getMeasurementsInRangeDesc(String str, Date date, Date date2);
}
