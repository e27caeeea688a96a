package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (not served here), under its full name; i4.j_2 holds its state.
 */
public class YAxis extends i4.j_2 {
}
