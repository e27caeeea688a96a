/*
 * An EncodedBag that is a Pattern2, returning its public pattern field, which starts as "*", from
 * getPattern.
 */
package ek.lookup;

import bag.EncodedBag;

public class WildcardPattern extends EncodedBag implements Pattern2 {
  public String pattern = "*";

  public WildcardPattern() {
    super(4);
  }

  @Override
  public String getPattern() {
    return pattern;
  }
}
