/*
 * Declares key matching, iteration over strings, string lookup and conversion to a byte array.
 */
package ek.lookup;

import java.util.Iterator;

public interface Matcher {

  boolean matches(String key);

  Iterator<String> iterator();

  String lookup(String str);

  byte[] toBytes();
}
