/*
 * Inflates the chart's marker layout and keeps two things for drawing a touched point: the
 * reference timestamp that its x values are offsets from, and the text view for the point's
 * content.
 */
package app.marker;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.lordalia.app.health.checkapp.R;

/**
 * The view shown over a touched point of a report chart. Like the x axis labels, it reads x
 * values as millisecond offsets from referenceTimestamp.
 */
public class CustomMarkerView extends MarkerView {

    public final long referenceTimestamp;
    public final TextView contentText;

    public CustomMarkerView(Context context, long referenceTimestamp) {
        super(context, R.layout.custom_marker_view);
        this.referenceTimestamp = referenceTimestamp;
        // The lookup runs after super has inflated the layout, so the view is already there to be
        // found.
        contentText = findViewById(R.id.tv_custom_marker_view_content);
    }
}
