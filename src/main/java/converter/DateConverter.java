/*
 * Static converters for DAO columns: dates to and from epoch milliseconds, and JSON array text to
 * a list of integers.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

/**
 * Column conversions shared by the DAO implementations. Dates are stored as epoch milliseconds,
 * and a null on either side stays null. The hourly step list is stored as the JSON array that
 * Gson writes for it.
 */
public class DateConverter {

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static List<Integer> toIntegerList(String json) {
        // The TypeToken subclass keeps the element type that erasure drops; a null string gives
        // null.
        return new Gson().fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }
}
