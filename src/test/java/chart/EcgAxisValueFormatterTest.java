/*
 * Checks that EcgAxisValueFormatter labels an x value with seconds counted from the start of the
 * whole record.
 */
package chart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcgAxisValueFormatterTest {

    @Test
    public void aPointIsLabelledWithItsTimeFromTheStartOfTheRecordNotOfItsChart() {
        // 7500 samples give 1500 a chart; point 250 of the third chart is sample 3250, 13 s in.
        assertEquals("13.0 s", new EcgAxisValueFormatter(2, 1500).getFormattedValue(250f));
    }
}
