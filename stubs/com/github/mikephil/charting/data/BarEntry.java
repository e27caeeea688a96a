package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (not served here): one bar.
 */
public class BarEntry extends j4.j_2 {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
