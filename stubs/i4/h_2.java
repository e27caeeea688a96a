package i4;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Stand-in for MPAndroidChart's MarkerView (not served here), under the short name the code uses: the view shown over a
 * touched entry, inflated from the layout it is given.
 */
public class h_2 extends RelativeLayout {
    public BarLineChartBase chartView;

    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(BarLineChartBase chart) {
        chartView = chart;
    }
}
