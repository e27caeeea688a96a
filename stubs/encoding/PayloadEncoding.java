/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package encoding;

/** Names how an event payload is encoded. */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
