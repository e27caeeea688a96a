/*
 * Bridges Room's table tracker to a ComputableLiveData. Any reported change to the watched tables
 * calls owner.invalidate(), which makes the owner run its query again.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class HeartbeatRateListObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public HeartbeatRateListObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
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
