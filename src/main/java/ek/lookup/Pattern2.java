package ek.lookup;

/**
 * A {@link Matcher} that exposes its pattern.
 */
public interface Pattern2 extends Matcher {

  /**
   * Gives the pattern for this matcher
   *
   * @return The pattern for this matcher
   */
  String getPattern();

}
