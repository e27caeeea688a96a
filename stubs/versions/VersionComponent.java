/* Stand-in for the crash reporter's event transport (not served): only what the app uses, written from its callers. */
package versions;

/** A library version read from the app's context. */
public final class VersionComponent {

    private VersionComponent() {
    }

    /** Reads the version from the given context. */
    public interface Extractor {
        String extract(Object context);
    }
}
