package cn.galvilio.icbleprotocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the scale SDK's packet codec (not served here), under the names the code uses: create() makes the codec of one
 * protocol version, addData() takes the bytes of a packet and decodeData() reads a whole packet into named values.
 * The BM15 broadcast layout is chosen here (the SDK's own is not in the tree): an advertisement's manufacturer data is one
 * whole packet, BC 05 and at least four more bytes, with the temperature in whole degrees Celsius as a signed byte at [5]
 * (0 when the scale has no sensor).
 */
public class ICBleProtocol {
    public enum ICBleProtocolVer {
        ICBleProtocolVerBroadcastScaleBM15
    }

    public static ICBleProtocol create(ICBleProtocolVer version) {
        return new ICBleProtocol();
    }

    public ICBleProtocolPacketData addData(byte[] data) {
        ICBleProtocolPacketData packet = new ICBleProtocolPacketData();
        packet.data = data;
        boolean whole = data.length > 5 && data[0] == (byte) 0xBC && data[1] == 0x05;
        packet.status = whole ? ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect
                : ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
        return packet;
    }

    /** One map per reading in the packet; type is not read here. */
    public List<Map<String, Object>> decodeData(byte[] data, int type) {
        Map<String, Object> reading = new HashMap<>();
        reading.put("temp", (int) data[5]);
        List<Map<String, Object>> readings = new ArrayList<>();
        readings.add(reading);
        return readings;
    }
}
