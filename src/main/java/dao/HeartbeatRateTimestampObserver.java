package dao;

import java.util.Set;

import o1.e_2;

/**
 * Bound to the owner of the latest-timestamp query; changed table names are ignored.
 */
public class HeartbeatRateTimestampObserver extends e_2.c_2 {
  public final androidx.lifecycle.c_2 owner;

  public HeartbeatRateTimestampObserver(androidx.lifecycle.c_2 owner, String tableName,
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
