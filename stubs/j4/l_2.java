package j4;

import android.graphics.Color;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (not served here), under the short name the code uses: a series drawn as a
 * line, with the styling the app gives it.
 */
public class l_2 extends DataSet {
    public float lineWidth = 1f;
    public float circleRadius = 8f;
    public float circleHoleRadius = 4f;
    public int circleColor = Color.rgb(140, 234, 255);
    /** Whether the area under the line is filled. */
    public boolean A;
    /** Fill colour. */
    public int x = Color.rgb(140, 234, 255);
    /** Fill alpha, 0 to 255. */
    public int y = 85;
    /** Colour of the highlight lines. */
    public int D = Color.rgb(255, 187, 115);
    /** Colour of the circle holes. */
    public int t = Color.WHITE;
    /** Whether the entries are drawn as circles. */
    public boolean I = true;
    /** Whether the circles have a hole. */
    public boolean J = true;

    public l_2(List<j_2> entries, String label) {
        super(entries, label);
    }

    /** The library's setLineWidth. */
    public void s0(float width) {
        lineWidth = width;
    }

    /** The library's setCircleRadius. */
    public void v0(float radius) {
        circleRadius = radius;
    }

    /** The library's setCircleHoleRadius. */
    public void u0(float radius) {
        circleHoleRadius = radius;
    }

    /** The library's setCircleColor. */
    public void t0(int color) {
        circleColor = color;
    }
}
