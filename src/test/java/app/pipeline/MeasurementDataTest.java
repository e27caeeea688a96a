/*
 * Checks how MeasurementData reads a service JSON chunk: the chunk index taken from
 * MeasurementDataID, the total passed alongside it, their survival through a Parcel round trip,
 * and the rejection of a field of the wrong JSON type.
 */
package app.pipeline;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import app.core.AppException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementDataTest {

    /** A chunk result of the service names its chunk after the colon of MeasurementDataID. */
    @Test
    public void chunkIndexComesFromTheDataIdAndSurvivesAParcel() {
        // The second argument is the chunk total, 6 here. The index is the part after the colon,
        // so "abc:3" gives 3.
        MeasurementData data = new MeasurementData(
                "{\"MeasurementDataID\":\"abc:3\",\"MeasurementID\":\"m1\",\"Multiplier\":1000,\"Signals\":{}}", 6);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // The read has to start where the write started. Without rewinding, createFromParcel would
        // read from the end of the written data.
        parcel.setDataPosition(0);

        MeasurementData copy = MeasurementData.CREATOR.createFromParcel(parcel);

        assertEquals(3, copy.dataId);
        assertEquals(6, copy.total);
    }

    @Test
    public void withoutDataIdTheChunkIsUnknown() {
        // A JSON object without MeasurementDataID still builds, and its index is -1.
        assertEquals(-1, new MeasurementData("{\"MeasurementID\":\"m1\"}", 6).dataId);
    }

    @Test(expected = AppException.class)
    public void aMistypedFieldIsRejected() {
        // Signals is given as the number 5, not an object, so the constructor throws AppException
        // instead of skipping the field.
        new MeasurementData("{\"Signals\":5}", 6);
    }
}
