package app.map.download;

import x8.b_2;

/**
 * Same tags as TileDownloadInfo; version is tagged "ver", the others match field names.
 */
public class DownloadFileInfo {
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
