/*
 * Serves the latest-heartbeat query. Any change to its watched tables invalidates the owning
 * ComputableLiveData, so the latest timestamp is queried again.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class HeartbeatRateTimestampObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public HeartbeatRateTimestampObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
      String... tableNames) {
    super(tableName, tableNames);
    this.owner = owner;
  }

  @Override
  public void onInvalidated(Set<String> tables) {
    // Notify the owner that the observed tables changed.
    owner.invalidate();
  }
}
