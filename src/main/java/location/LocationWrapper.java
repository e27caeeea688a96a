/*
 * Wraps one Location so it can cross a Parcel: writeToParcel writes its fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. A null provider string means no
 * Location. The three accuracy floats are written and read only on API 26 (O) and up, so the
 * writer and the reader must both be on the same side of that level for the stream to line up.
 */
package location;

import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationWrapper implements Parcelable {

    public Location location;

    public LocationWrapper() {}

    public LocationWrapper(Location location) {
        this.location = location;
    }

    public LocationWrapper(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, so any field added
        // on one side needs the same slot on the other.
        String provider = in.readString();
        // A null provider string marks a wrapper parcelled without a Location.
        if(provider == null) {
            return;
        }
        // Always true here, because nothing has assigned location yet; the new Location takes the
        // parcelled provider.
        if(location == null) {
            location = new Location(provider);
        }
        location.setTime(in.readLong()); // UTC time of this fix, in milliseconds since January 1, 1970.
        location.setElapsedRealtimeNanos(in.readLong()); // return the time of this fix, in elapsed real-time since system boot.

        // Flag byte, read and ignored.
        in.readByte();
        location.setLatitude(in.readDouble());
        location.setLongitude(in.readDouble());
        location.setAltitude(in.readDouble());
        location.setSpeed(in.readFloat());
        location.setBearing(in.readFloat());
        location.setAccuracy(in.readFloat());
        // Reads the three extra floats only on API 26 and up, matching the guarded writes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            location.setVerticalAccuracyMeters(in.readFloat());
            location.setSpeedAccuracyMetersPerSecond(in.readFloat());
            location.setBearingAccuracyDegrees(in.readFloat());
        }
        // Comes back null when null extras were written; the class loader lets bundle values of
        // app classes be unparcelled.
        location.setExtras(in.readBundle(LocationWrapper.class.getClassLoader()));
    }

    public static final Creator<LocationWrapper> CREATOR = new Creator<LocationWrapper>() {
        @Override
        public LocationWrapper createFromParcel(Parcel in) {
            return new LocationWrapper(in);
        }

        @Override
        public LocationWrapper[] newArray(int size) {
            return new LocationWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (location != null) {
            String provider = location.getProvider();
            // A null provider is written as "" because a null string on the wire means no
            // Location, so such a location reads back with provider "".
            if (provider == null) {
                provider = "";
            }
            dest.writeString(provider);

            dest.writeLong(location.getTime());
            dest.writeLong(location.getElapsedRealtimeNanos());
            // Flag byte, always written as 0.
            dest.writeByte((byte) 0);
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
            dest.writeDouble(location.getAltitude());
            dest.writeFloat(location.getSpeed());
            dest.writeFloat(location.getBearing());
            dest.writeFloat(location.getAccuracy());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dest.writeFloat(location.getVerticalAccuracyMeters());
                dest.writeFloat(location.getSpeedAccuracyMetersPerSecond());
                dest.writeFloat(location.getBearingAccuracyDegrees());
            }
            dest.writeBundle(location.getExtras());
        } else {
            // Only the null provider string is written, so the reader returns right after it and
            // leaves location null.
            dest.writeString(null);
        }
    }
}
