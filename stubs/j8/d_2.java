package j8;

import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for Firebase's JSON data encoder (not served here), under the short name the code uses: writes a value's
 * text as JSON.
 */
public class d_2 implements h8.a_2 {
    public void b(Object value, Writer writer) throws IOException {
        writer.write(String.valueOf(value));
        writer.flush();
    }
}
