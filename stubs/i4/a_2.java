package i4;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (not served here), under the short name the code uses: keeps the range, labels,
 * formatter and grid settings given to an axis.
 */
public class a_2 extends b_2 {
    /** Whether the axis line is drawn. */
    public boolean r = true;
    /** Whether the grid lines are drawn. */
    public boolean s = true;
    /** Dash pattern of the grid lines; null draws them solid. */
    public DashPathEffect t;
    /** Whether the maximum was set by the app rather than taken from the data. */
    public boolean z;
    /** Axis maximum. */
    public float A;
    /** Axis minimum. */
    public float B;
    /** Axis range, |maximum - minimum|. */
    public float C;
    public boolean customAxisMin;
    public ValueFormatter valueFormatter;
    public int labelCount = 6;
    public boolean forceLabels;

    /** Sets the axis minimum (the library's setAxisMinimum). */
    public void e(float min) {
        customAxisMin = true;
        B = min;
        C = Math.abs(A - min);
    }

    /** Sets how many labels the axis shows, and whether exactly that many (the library's setLabelCount). */
    public void f(int count, boolean force) {
        // Keeps any count as given in this stub; MPAndroidChart clamps it to 2 through 25.
        labelCount = count;
        forceLabels = force;
    }

    /** Sets the formatter of the axis labels; null goes back to plain numbers (the library's setValueFormatter). */
    public void g(ValueFormatter formatter) {
        // Stores null as given in this stub; MPAndroidChart puts its default formatter in place of
        // null.
        valueFormatter = formatter;
    }
}
