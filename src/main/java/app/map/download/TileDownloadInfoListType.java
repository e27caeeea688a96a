package app.map.download;

import b9.a_2;

import java.util.List;

/**
 * The subclass keeps List<TileDownloadInfo> in its generic superclass signature, readable by
 * reflection.
 */
class TileDownloadInfoListType extends a_2<List<TileDownloadInfo>> {
    public TileDownloadInfoListType() {
    }
}
