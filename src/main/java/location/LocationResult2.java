/*
 * Holds a list of LocationWrapper items that can cross a Parcel; addLocation wraps each Location
 * before appending it. The Parcel constructor and writeToParcel carry the list with
 * createTypedArrayList and writeTypedList, so each element is read and written by
 * LocationWrapper's own Parcel code. equals and hashCode look only at the list.
 */
package location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Parcelable collection of {@link Location} objects.
 */
public class LocationResult2 implements Parcelable {
    public List<LocationWrapper> locations;

    public LocationResult2() {
        locations = new ArrayList<>();
    }

    /**
     * Adds the supplied location to the end of current location list.
     * @param location the location to add
     * @return true if the location is added, false otherwise
     */
    public boolean addLocation(Location location) {
        // A null location is refused rather than stored as a wrapper with no Location.
        if (location == null) {
            return false;
        }
        LocationWrapper lw = new LocationWrapper(location);
        // Recreates the list when it is null, which happens after the Parcel constructor reads a
        // list that was written as null.
        if (locations == null) {
            locations = new ArrayList<>();
        }

        return locations.add(lw);
    }

    public LocationResult2(Parcel in) {
        locations = in.createTypedArrayList(LocationWrapper.CREATOR);
    }

    public static final Creator<LocationResult2> CREATOR = new Creator<LocationResult2>() {
                @Override
                public LocationResult2 createFromParcel(Parcel in) {
                    return new LocationResult2(in);
                }

                @Override
                public LocationResult2[] newArray(int size) {
                    return new LocationResult2[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LocationResult2) {
            LocationResult2 other = (LocationResult2) o;
            // Elements are compared with LocationWrapper.equals, which LocationWrapper does not
            // override, so two results are equal only when they hold the same wrapper instances in
            // the same order.
            return Objects.equals(locations, other.locations);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash over this one-element array gives 31 + locations.hashCode(), or 31 when the
        // list is null.
        return Objects.hash(new Object[] {locations});
    }

    @Override
    public String toString() {
        return "LocationResult" + '{' + "locations=" + locations + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(locations);
    }
}
