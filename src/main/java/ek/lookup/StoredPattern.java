/*
 * An EncodedBag that is a PatternProvider, returning its public, initially null pattern field as
 * the provided pattern.
 */
package ek.lookup;

import bag.EncodedBag;

public class StoredPattern extends EncodedBag implements PatternProvider {
  public String pattern;

  public StoredPattern() {
    super(4);
  }

  @Override
  public String getProvidedPattern() {
    return pattern;
  }
}
