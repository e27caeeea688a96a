/*
 * Declares queries over HeartbeatRateMeasurement rows filtered by an ngoUUID: a live list within a
 * from–to date range, a live latest date and a live count, on top of EntityDao.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;

import java.util.Date;
import java.util.List;

public interface HeartbeatRateDao extends EntityDao<HeartbeatRateMeasurement> {
    LiveData<List<HeartbeatRateMeasurement>> getHeartbeatRatesInRange(final String ngoUUID, final Date from, final Date to);

    LiveData<Date> getLatestHeartbeatDate(final String ngoUUID);

    LiveData<Integer> countHeartbeatRates(final String ngoUUID);
}
