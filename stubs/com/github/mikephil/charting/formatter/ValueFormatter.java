package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (not served here): turns an axis or entry value into its label.
 */
public abstract class ValueFormatter {

    /**
     * Abstract here, so every subclass must override it, while the library's version returns
     * String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
