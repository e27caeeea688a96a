/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package callbacks;

import encoding.PayloadEncoding;

/** The transport's event store: rows of its database are read through cursor mappers. */
public class Sink2 {

    /** Encoding of payloads stored without an encoding name. */
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");

    /** Turns the rows of a cursor into the store's objects. */
    public interface CursorMapperCallback {
        Object apply(Object cursor);
    }
}
