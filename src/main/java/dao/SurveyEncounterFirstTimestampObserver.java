package dao;

import java.util.Set;

import o1.e_2;

/**
 * Bound to one survey timestamp query's owner; the changed-table set is not inspected.
 */
public class SurveyEncounterFirstTimestampObserver extends e_2.c_2 {
  public final androidx.lifecycle.c_2 owner;

  public SurveyEncounterFirstTimestampObserver(androidx.lifecycle.c_2 owner, String tableName,
      String... tableNames) {
    super(tableName, tableNames);
    this.owner = owner;
  }

  @Override
  public void a(Set<String> tables) {
    // Notify the owner that the observed tables changed.
    owner.b();
  }
}
