/*
 * Parcelable measurement answer that keeps its raw JSON text and an expected total, and derives
 * dataId by parsing the JSON whenever it is built. This happens both when it comes from a string
 * and when it comes from a parcel. Only json and total are written to a parcel, so dataId is
 * recomputed on read instead of being carried across.
 */
package app.pipeline;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import f.vision.Mark;
import app.core.AppException;

public class MeasurementData implements Mark
{

    public static final Parcelable.Creator<MeasurementData> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(final Parcel parcel)
        {
            return new MeasurementData(parcel);
        }

        @Override
        public Object[] newArray(final int size)
        {
            return new MeasurementData[size];
        }
    };
    public final String json;
    /**
     * Stays -1 when the JSON has no MeasurementDataID or that value is empty.
     */
    public int dataId = -1;
    public int total;

    public MeasurementData(final String metrics, final int total)
    {
        this.json = metrics;
        this.total = total;
        parseJson();
    }

    public final void parseJson()
    {
        try
        {
            String measurementId;
            final JSONObject val = new JSONObject(this.json);

            measurementId = "";
            if (val.has("MeasurementDataID"))
            {
                measurementId = val.getString("MeasurementDataID");
            }

            // The index is the text after the first colon, so "abc:3" gives 3. Without a colon,
            // indexOf returns -1 and the whole string is parsed. A non-numeric part throws
            // NumberFormatException, which the JSONException catch below does not wrap.
            dataId = !measurementId.isEmpty() ?
                     Integer.parseInt(
                             measurementId
                                     .substring(measurementId
                                             .indexOf(':') + 1)) : -1;

            // The remaining fields are only read, so that a malformed value fails here.
            if (val.has("MeasurementID"))
            {
                val.getString("MeasurementID");
            }

            if (val.has("Multiplier"))
            {
                val.getDouble("Multiplier");
            }

            if (val.has("Signals"))
            {
                val.getJSONObject("Signals");
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON, or a listed field of the wrong type, becomes an AppException, which
            // aborts construction in both constructors.
            throw new AppException("Can not create json object.", e);
        }
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i)
    {
        parcel.writeString(this.json);
        parcel.writeInt(this.total);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public MeasurementData(final Parcel parcel)
    {
        this.json = parcel.readString();
        this.total = parcel.readInt();
        parseJson();
    }
}
