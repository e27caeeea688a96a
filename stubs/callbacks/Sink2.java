/* Stand-in for the event store of Firebase's transport runtime (not served): only what the app uses, written from its callers. */
package callbacks;

import encoding.PayloadEncoding;

/** The store of events waiting to be sent. */
public class Sink2 {

    /** The encoding of an event whose row names none. */
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");

    /** Turns the rows of a query's cursor into a value. */
    public interface CursorMapperCallback {
        Object apply(Object cursor);
    }
}
