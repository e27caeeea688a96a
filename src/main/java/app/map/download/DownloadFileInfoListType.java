package app.map.download;

import b9.a_2;

import java.util.List;

/**
 * The subclass keeps List<DownloadFileInfo> in its generic superclass signature, readable by
 * reflection.
 */
class DownloadFileInfoListType extends a_2<List<DownloadFileInfo>> {
    public DownloadFileInfoListType() {
    }
}
