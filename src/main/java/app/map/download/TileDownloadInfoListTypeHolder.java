/*
 * Captures the same List<TileDownloadInfo> type as TileDownloadInfoListType, for Gson
 * deserialization.
 */
package app.map.download;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TileDownloadInfoListTypeHolder extends TypeToken<List<TileDownloadInfo>> {
    public TileDownloadInfoListTypeHolder() {
    }
}
