/*
 * Gson-mapped tile query response with a result code string under "code" and tile entries under
 * "tileInfoList". The constructor stores the given list itself, without copying it.
 */
package app.map.download;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TileInfoResponse
{
    @SerializedName("tileInfoList")
    private List<TileDownloadInfo> tileInfoList;

    @SerializedName("code")
    private String code;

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
