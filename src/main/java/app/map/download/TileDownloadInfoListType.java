/*
 * Gson TypeToken that captures List<TileDownloadInfo> for deserializing a JSON array of tiles.
 */
package app.map.download;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class TileDownloadInfoListType extends TypeToken<List<TileDownloadInfo>> {
    public TileDownloadInfoListType() {
    }
}
