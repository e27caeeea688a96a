package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

/**
 * Bound to the count query's owner; every callback reaches owner.invalidate() the same way.
 */
public class HeartbeatRateCountObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public HeartbeatRateCountObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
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
