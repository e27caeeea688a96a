/* Stand-in for Firebase's transport runtime (not served): only what the app uses, written from its callers. */
package encoding;

/** The name of the encoding of an event's payload. */
public final class PayloadEncoding {

    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
