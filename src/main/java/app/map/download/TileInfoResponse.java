package app.map.download;

import java.util.List;

import x8.b_2;

public class TileInfoResponse
{
    @b_2("tileInfoList")
    private List<TileDownloadInfo> tileInfoList;

    @b_2("code")
    private String code;

    /**
     * Stores the code and the given list as they are; the list is not copied.
     */
    public TileInfoResponse(String code, List<TileDownloadInfo> listIn){
        this.code = code;
        this.tileInfoList = listIn;
    }

    public List<TileDownloadInfo> getTileInfoList() {
        return tileInfoList;
    }

    public String getCode() {
        return code;
    }
}
