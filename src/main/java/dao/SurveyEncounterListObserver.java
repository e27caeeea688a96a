package dao;

import java.util.Set;

import o1.e_2;

/**
 * Watches the table names given at construction; any reported change calls owner.b()
 * unconditionally.
 */
public class SurveyEncounterListObserver extends e_2.c_2 {
  public final androidx.lifecycle.c_2 owner;

  public SurveyEncounterListObserver(androidx.lifecycle.c_2 owner, String tableName,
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
