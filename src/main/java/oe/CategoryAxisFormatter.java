/*
 * Maps an x value to the label at its index in labels, or to an empty string.
 */
package oe;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Labels a category axis: the x value is the index of its label, so bar i gets labels[i]. Values
 * between indexes or outside the list get no label.
 */
public class CategoryAxisFormatter extends ValueFormatter {

    public final List<String> labels;

    public CategoryAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // A label shows only when rounding and truncation agree: 2.0 and 2.4 both give labels[2],
        // while 2.6 rounds to 3 but truncates to 2 and gives "".
        if (index < 0 || index >= labels.size() || index != (int) value) {
            return "";
        }
        return labels.get(index);
    }
}
