/*
 * Serves the earliest-encounter query. Every invalidation of its watched tables calls
 * owner.invalidate(), whichever table changed, so the timestamp is computed again.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class SurveyEncounterFirstTimestampObserver extends InvalidationTracker.Observer {
  public final androidx.lifecycle.ComputableLiveData owner;

  public SurveyEncounterFirstTimestampObserver(androidx.lifecycle.ComputableLiveData owner, String tableName,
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
