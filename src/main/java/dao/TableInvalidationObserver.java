package dao;

import java.util.Set;

import o1.e_2;

/**
 * Takes one table name plus optional extras; ignores which table changed and calls owner.b().
 */
public class TableInvalidationObserver extends e_2.c_2 {
  public final androidx.lifecycle.c_2 owner;

  public TableInvalidationObserver(androidx.lifecycle.c_2 owner, String tableName,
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
