package ek.lookup;

/**
 * A {@link Matcher} that provides a pattern string.
 */
public interface PatternProvider extends Matcher {

  /**
   * Separate from Pattern2.getPattern; an implementation may provide either or both.
   */
  String getProvidedPattern();
}
