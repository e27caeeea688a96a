package u4;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for Google's data-transport LogResponse parser (not served here), under the short name the code uses:
 * reads nextRequestWaitMillis from the JSON reply (0 when absent).
 */
public final class n_2 {
    private n_2() {
    }

    public static Object a(Reader reader) throws IOException {
        // The wait stays 0 when the reply has no such field, whereas data-transport's LogResponse
        // parser throws an IOException then.
        long wait = 0;
        JsonReader json = new JsonReader(reader);
        json.beginObject();
        while (json.hasNext()) {
            if ("nextRequestWaitMillis".equals(json.nextName())) {
                wait = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new h_2(wait);
    }
}
