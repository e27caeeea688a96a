package app.map.download;

import x8.b_2;

/**
 * The version field is tagged "ver"; the other tags match their field names.
 */
public class TileDownloadInfo {
    @b_2("ver")
    private String version;

    @b_2("fileId")
    private String fileId;

    @b_2("signature")
    private String signature;

    @b_2("downloadUrl")
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getSignature() {
        return signature;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
