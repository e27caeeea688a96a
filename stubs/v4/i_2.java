package v4;

/**
 * Stand-in for Google's data-transport TransportContext (not served here), under the short name the code uses: the
 * backend events go to.
 */
public class i_2 {
    public final String backendName;

    public i_2(String backendName) {
        this.backendName = backendName;
    }
}
