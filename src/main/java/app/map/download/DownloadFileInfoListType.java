/*
 * Gson TypeToken that captures List<DownloadFileInfo> for deserializing a JSON array.
 */
package app.map.download;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DownloadFileInfoListType extends TypeToken<List<DownloadFileInfo>> {
    public DownloadFileInfoListType() {
    }
}
