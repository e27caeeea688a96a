/*
 * Gson-mapped tile file entry with the same four JSON keys as DownloadFileInfo: version under
 * "ver", file id, signature and URL. fileId has no getter.
 */
package app.map.download;

import com.google.gson.annotations.SerializedName;

public class TileDownloadInfo {
    @SerializedName("ver")
    private String version;

    @SerializedName("fileId")
    private String fileId;

    @SerializedName("signature")
    private String signature;

    @SerializedName("downloadUrl")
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
