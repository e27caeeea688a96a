package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

/**
 * Watches the table names given at construction; any reported change calls owner.invalidate()
 * unconditionally.
 */
public class SurveyEncounterListObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public SurveyEncounterListObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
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
