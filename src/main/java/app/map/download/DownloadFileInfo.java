/*
 * Gson-mapped description of one downloadable file: version under JSON key "ver", plus file id,
 * signature and download URL. fileId has no getter.
 */
package app.map.download;

import com.google.gson.annotations.SerializedName;

public class DownloadFileInfo {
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
