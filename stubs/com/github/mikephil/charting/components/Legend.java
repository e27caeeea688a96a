package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (not served here): whether the chart shows its legend.
 */
public class Legend extends i4.b_2 {
}
