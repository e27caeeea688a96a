/*
 * Holds the paints, colors and gradient tables for drawing a shadow from one base color at three
 * alpha levels. The constructor sets the base color to black before creating shadowPaint, because
 * that paint reads startColor.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import graphics.ColorHelper;

public class ShadowDrawer {
  // The Paint objects used to draw the shadow
  public final Paint fillPaint;


  public final Paint shadowPaint;
  public final Paint edgePaint;

  public int startColor;
  public int middleColor;
  public int endColor;

  /**
   * These arrays are static, so every instance shares them; the color arrays start zero-filled and
   * the stop arrays are fixed.
   */
  public static final int[] threeColors = new int[3];
  public static final float[] threeStops = {0.0f, 0.5f, 1.0f};

  public static final int[] fourColors = new int[4];
  public static final float[] fourStops = {0.0f, 0.0f, 0.5f, 1.0f};

  /**
   * Path used for drawing shadows
   */
  public final Path path = new Path();

  public ShadowDrawer() {
    // Must run before shadowPaint.setColor below, otherwise startColor would still be 0.
    setBaseColor(Color.BLACK);
    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    shadowPaint = new Paint();
    shadowPaint.setColor(startColor);
    // Copying fillPaint carries over its dither flag and fill style.
    edgePaint = new Paint(fillPaint);
  }

  public void setBaseColor(int color) {
    // Start, middle and end take alpha 68, 20 and 0 of the same base color.
    startColor = ColorHelper.withAlpha(color, 68);
    middleColor = ColorHelper.withAlpha(color, 20);
    endColor = ColorHelper.withAlpha(color, 0);
  }
}
