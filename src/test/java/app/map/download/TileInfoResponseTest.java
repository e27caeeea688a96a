/*
 * Parses a sample server reply with Gson to check that the JSON tags map onto the response and
 * tile fields.
 */
package app.map.download;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileInfoResponseTest {

    @Test
    public void serverTagsFillTheFields() {
        // One tile entry is enough to check the list and both of its fields.
        String json = "{\"code\":\"0\",\"tileInfoList\":[{\"ver\":\"7\",\"downloadUrl\":\"https://tiles/1\"}]}";
        TileInfoResponse response = new Gson().fromJson(json, TileInfoResponse.class);
        assertEquals("0", response.getCode());
        // the version comes from the "ver" tag
        assertEquals("7", response.getTileInfoList().get(0).getVersion());
        // downloadUrl is copied unchanged into the field of the same name.
        assertEquals("https://tiles/1", response.getTileInfoList().get(0).getDownloadUrl());
    }
}
