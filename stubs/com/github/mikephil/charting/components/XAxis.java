package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's XAxis (not served here), under its full name; i4.i_2 holds its state.
 */
public class XAxis extends i4.i_2 {

    public void setValueFormatter(ValueFormatter formatter) {
        g(formatter);
    }

    public void setLabelCount(int count, boolean force) {
        f(count, force);
    }
}
