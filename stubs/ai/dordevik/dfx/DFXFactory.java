package ai.dordevik.dfx;

/** Stand-in for the SDK's factory of collectors; the study file only has to exist. */
public class DFXFactory {
    public static final String NATIVE_LIBRARY_NAME = "dfxsdk";

    String lastError = "";
    String mode = "discrete";

    public boolean initializeStudyFromFile(String path) {
        boolean exists = new java.io.File(path).isFile();
        lastError = exists ? "" : "Study file not found: " + path;
        return exists;
    }

    public boolean setMode(String mode) {
        this.mode = mode;
        return true;
    }

    public String getLastErrorMessage() {
        return lastError;
    }

    public Collector createCollector() {
        return new Collector();
    }
}
