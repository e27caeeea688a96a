package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarData (not served here): the bar series of a chart.
 */
public class BarData extends j4.h_2 {

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet set : dataSets) {
            b(set);
            i.add(set);
        }
    }
}
