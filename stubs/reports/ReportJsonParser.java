/* Stand-in for the crash reporter's JSON report reader (not served): only what the app uses, written from its callers. */
package reports;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the elements of a stored crash report. */
public final class ReportJsonParser {

    /** Reads one element of a report. */
    public interface ElementParser {
        Object parse(JsonReader reader) throws IOException;
    }

    private ReportJsonParser() {
    }

    /** The next JSON value: an object as a Map, an array as a List, a string, a number as a Double, a boolean or null. */
    public static Object parseElement(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                Map<String, Object> object = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), parseElement(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                List<Object> array = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(parseElement(reader));
                }
                reader.endArray();
                return array;
            }
            case NUMBER:
                return reader.nextDouble();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }
}
