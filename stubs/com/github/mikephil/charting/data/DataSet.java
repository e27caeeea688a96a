package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet (not served here): the entries of one series, its label and colour.
 */
public class DataSet implements n4.d_2 {
    public final List<? extends j4.j_2> entries;
    public final String label;
    public int color = Color.rgb(140, 234, 255);
    /** Whether the values are drawn as text (the library's mDrawValues). */
    public boolean j = true;

    public DataSet(List<? extends j4.j_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int U() {
        return entries.size();
    }

    @Override
    public void S(boolean enabled) {
        j = enabled;
    }

    /** Sets the colour of the series (the library's setColor). */
    public void n0(int color) {
        this.color = color;
    }
}
