package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

/**
 * Takes one table name plus optional extras; ignores which table changed and calls owner.invalidate().
 */
public class TableInvalidationObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public TableInvalidationObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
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
