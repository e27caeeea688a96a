/*
 * Optional deprecated callback taking score and bpm arrays; the default does nothing.
 */
package f.vision;

public interface LegacyListener {
  @Deprecated
  default void onLegacyUpdate(float[] scores, float[] bpm) { }
}
