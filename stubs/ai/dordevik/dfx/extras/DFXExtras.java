package ai.dordevik.dfx.extras;

/** Stand-in for the SDK's extras library. */
public final class DFXExtras {
    public static final String NATIVE_LIBRARY_NAME = "dfxextras";

    private DFXExtras() {
    }
}
