/*
 * Converts a chart's x value into a seconds label by first shifting the value past the samples of
 * all the charts before it.
 */
package chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Labels the x axis of one of the ECG report charts. The record is split into equal slices of
 * chartSampleSize samples, one per chart, and each x value is a sample's position within its
 * slice; the label is the time of that sample from the start of the record, in seconds, at the
 * meter's 250 samples a second.
 */
public class EcgAxisValueFormatter extends ValueFormatter {

    public static final int SAMPLES_PER_SECOND = 250;

    public final int chartIndex;
    public final int chartSampleSize;

    public EcgAxisValueFormatter(int chartIndex, int chartSampleSize) {
        this.chartIndex = chartIndex;
        this.chartSampleSize = chartSampleSize;
    }

    @Override
    public String getFormattedValue(float value) {
        // Example: chartIndex 2, chartSampleSize 1000 and value 500 give (2000 + 500) / 250 =
        // 10.0; chart 0 starts at 0.0 s.
        float seconds = (chartIndex * chartSampleSize + value) / SAMPLES_PER_SECOND;
        // Locale.US keeps the dot as the decimal separator whatever the device locale, with one
        // decimal place.
        return String.format(Locale.US, "%.1f s", seconds);
    }
}
