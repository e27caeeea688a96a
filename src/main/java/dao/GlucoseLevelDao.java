/*
 * Declares observable glucose queries scoped to one uuid: readings between two dates, the earliest
 * and latest timestamps, and total, synced and unsynced counts, each delivered as LiveData on top
 * of what EntityDao declares.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import java.util.Date;
import java.util.List;

public interface GlucoseLevelDao extends EntityDao<GlucoseLevelMeasurement>
{
    LiveData<List<GlucoseLevelMeasurement>> observeInRange(String uuid, Date start, Date end);

    LiveData<Date> observeEarliestTimestamp(String uuid);

    LiveData<Date> observeLatestTimestamp(String uuid);

    LiveData<Integer> observeCount(String uuid);

    LiveData<Integer> observeSyncedCount(String uuid);

    LiveData<Integer> observeUnsyncedCount(String uuid);
}
