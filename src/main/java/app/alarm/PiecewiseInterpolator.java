/*
 * Maps an input in [0, 1] to a value linearly interpolated between evenly spaced samples,
 * returning exactly 0 or 1 for inputs at or beyond either end.
 */
package app.alarm;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
  public final float[] values;
  public final float step;

  public PiecewiseInterpolator(float[] values) {
    this.values = values;
    step = 1f / (values.length - 1);
  }

  @Override
  public float getInterpolation(final float input) {
    if (input >= 1f) {
      return 1f;
    }

    if (input <= 0f) {
      return 0f;
    }

    final int index = Math.min((int) (input * (values.length - 1)), values.length - 2);

    // With values {0, 0.5, 1}, input 0.75 gives index 1 and fraction 0.5, so the result is 0.75.
    return AlarmUtils.lerp(values[index + 1], values[index], (input - index * step) / step, values[index]);
  }
}
