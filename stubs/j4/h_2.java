package j4;

import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData (not served here), under the short name the code uses: the data sets of a chart
 * and the bounds of their values.
 */
public class h_2 {
    /** The data sets (the library's mDataSets). */
    public final List<n4.d_2> i = new ArrayList<>();
    public float xMin = Float.MAX_VALUE;
    public float xMax = -Float.MAX_VALUE;
    public float yMin = Float.MAX_VALUE;
    public float yMax = -Float.MAX_VALUE;

    /** Widens the bounds to the entries of the set (the library's calcMinMax); adding the set is the caller's step. */
    public void b(DataSet set) {
        for (j_2 entry : set.entries) {
            xMin = Math.min(xMin, entry.x);
            xMax = Math.max(xMax, entry.x);
            yMin = Math.min(yMin, entry.y);
            yMax = Math.max(yMax, entry.y);
        }
    }

    public List<n4.d_2> getDataSets() {
        return i;
    }
}
