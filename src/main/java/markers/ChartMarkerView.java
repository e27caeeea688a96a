/*
 * A MarkerView inflated from the custom_marker_view layout, the same layout StepMarkerView uses,
 * with no behavior of its own.
 */
package markers;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.lordalia.app.health.checkapp.R;

/**
 * The view shown over a touched point of the weight report's charts.
 */
public class ChartMarkerView extends MarkerView {

    public ChartMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
    }
}
