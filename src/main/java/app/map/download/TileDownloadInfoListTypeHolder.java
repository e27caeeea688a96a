package app.map.download;

import b9.a_2;

import java.util.List;

/**
 * Declares the same type argument as TileDownloadInfoListType, kept in the superclass signature.
 */
class TileDownloadInfoListTypeHolder extends a_2<List<TileDownloadInfo>> {
    public TileDownloadInfoListTypeHolder() {
    }
}
