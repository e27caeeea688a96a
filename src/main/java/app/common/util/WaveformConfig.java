/*
 * Plain data holder: two strings, an int index and four floats, all public.
 */
package app.common.util;

public class WaveformConfig {
  public float scale;

  public int index;

  public String label;

  public float maxValue;

  public float minValue;

  public String name;

  public float offset;
}
