/*
 * A MarkerView built on the custom_marker_view layout, shared with ChartMarkerView, adding nothing
 * else.
 */
package pe;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.lordalia.app.health.checkapp.R;

/**
 * The view shown over a touched bar of the step chart.
 */
public class StepMarkerView extends MarkerView {

    public StepMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
    }
}
