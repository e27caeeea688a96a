package dao;

import java.util.Set;

import o1.e_2;

/**
 * Each instance is bound to one LiveData owner and registered once per heartbeat list query.
 */
public class HeartbeatRateListObserver extends e_2.c_2 {
  public final androidx.lifecycle.c_2 owner;

  public HeartbeatRateListObserver(androidx.lifecycle.c_2 owner, String tableName,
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
