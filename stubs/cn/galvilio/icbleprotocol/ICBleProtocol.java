package cn.galvilio.icbleprotocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the scale SDK's packet codec (not served here), under the names the code uses: create() makes the codec of one
 * protocol version, encodeData() builds the frames of a command, addData() joins the bytes received into a packet and
 * decodeData() reads a whole packet into named values (package_type and the fields of that type).
 * The byte layout is chosen here (the SDK's own is not in the tree), and the scale peer follows it:
 * - a connected scale (VerScale) frames what goes both ways as A5, the frame's length, type, payload, checksum (the low byte of
 *   the sum of the bytes before it); a frame may arrive in several notifications.
 * - a broadcast scale (VerBroadcastScale) sends one whole packet as each advertisement's manufacturer data: AC and its state
 *   byte (BC 05 on a BM15), type, payload.
 * Payloads, numbers big-endian, a temperature in whole degrees Celsius as a signed byte (0: the scale has no sensor):
 * - commands, the type being the command: the device type, then for 2 (user) sex, age and height in cm, for 3 (time) Unix
 *   seconds in 4 bytes, for 4 (unit) the unit's code; 1 (history) and 5 (decimal points) have nothing more.
 * - 204 acknowledgement: the command, its state (0 failed); 5 decimal points: of the raw weight, kg, lb and st;
 *   7 raw weight: state (1 live, 2 stable), weight in 2 bytes, temperature;
 *   169, 206, 174 (live) and 202, 170 (stable) weight: unit, decimal places, temperature, kg in 2 bytes;
 *   203, 171 impedance: unit, result type in 2 bytes, state (1 measured, 2 none), impedance in ohm in 2 bytes.
 * So a broadcast weight's temperature is its [5], which is all the BLE handler reads of a BM15 (BroadcastScaleBM15).
 */
public class ICBleProtocol {
    public enum ICBleProtocolVer {
        ICBleProtocolVerScale,
        ICBleProtocolVerBroadcastScale,
        ICBleProtocolVerBroadcastScaleBM15
    }

    private final ICBleProtocolVer version;
    private byte[] received = new byte[0];

    private ICBleProtocol(ICBleProtocolVer version) {
        this.version = version;
    }

    public static ICBleProtocol create(ICBleProtocolVer version) {
        return new ICBleProtocol(version);
    }

    /** The frames of command type with the values of info (device_type, and sex, age, height, time or unit). */
    public List<byte[]> encodeData(Map<String, Object> info, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA5);
        out.write(0);
        out.write(type);
        out.write((Integer) info.get("device_type"));
        for (String key : new String[]{"sex", "age", "height", "unit"}) {
            if (info.containsKey(key)) {
                out.write((Integer) info.get(key));
            }
        }
        if (type == 3) {
            int time = (Integer) info.get("time");
            out.write(new byte[]{(byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time}, 0, 4);
        }
        out.write(0);
        byte[] frame = out.toByteArray();
        frame[1] = (byte) frame.length;
        frame[frame.length - 1] = checksum(frame);
        List<byte[]> frames = new ArrayList<>();
        frames.add(frame);
        return frames;
    }

    /** The packet the bytes received so far make: the first whole frame (the rest waits for the next call), or its state. */
    public ICBleProtocolPacketData addData(byte[] data) {
        ICBleProtocolPacketData packet = new ICBleProtocolPacketData();
        if (version != ICBleProtocolVer.ICBleProtocolVerScale) {
            packet.data = data;
            boolean whole = data.length > 3 && (data[0] == (byte) 0xAC || data[0] == (byte) 0xBC);
            packet.status = whole ? ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect
                    : ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
            return packet;
        }
        byte[] joined = Arrays.copyOf(received, received.length + data.length);
        System.arraycopy(data, 0, joined, received.length, data.length);
        if (joined[0] != (byte) 0xA5 || joined.length > 1 && (joined[1] & 0xFF) < 4) {
            received = new byte[0];
            packet.status = ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
        } else if (joined.length < 2 || joined.length < (joined[1] & 0xFF)) {
            received = joined;
            packet.status = ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect;
        } else {
            packet.data = Arrays.copyOf(joined, joined[1] & 0xFF);
            received = Arrays.copyOfRange(joined, packet.data.length, joined.length);
            packet.status = checksum(packet.data) == packet.data[packet.data.length - 1]
                    ? ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect
                    : ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError;
        }
        return packet;
    }

    /** One map per result in the packet (type is not read here); none when the packet's type is not one of the above. */
    public List<Map<String, Object>> decodeData(byte[] data, int type) {
        List<Map<String, Object>> results = new ArrayList<>();
        Map<String, Object> result = new HashMap<>();
        if (version == ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15) {
            result.put("temp", (int) data[5]);
            results.add(result);
            return results;
        }
        int packageType = data[2] & 0xFF;
        result.put("package_type", packageType);
        if (packageType == 204) {
            result.put("type", data[3] & 0xFF);
            result.put("state", data[4] & 0xFF);
        } else if (packageType == 5) {
            result.put("point_src", data[3] & 0xFF);
            result.put("point_kg", data[4] & 0xFF);
            result.put("point_lb", data[5] & 0xFF);
            result.put("point_st", data[6] & 0xFF);
        } else if (packageType == 7) {
            result.put("state", data[3] & 0xFF);
            result.put("weight", number(data, 4));
            result.put("temp", (double) data[6]);
            result.put("has_temperature", data[6] == 0 ? 0 : 1);
        } else if (packageType == 169 || packageType == 206 || packageType == 174 || packageType == 202 || packageType == 170) {
            int places = data[4] & 0xFF;
            double kg = number(data, 6) / Math.pow(10, places);
            double lb = Math.round(kg * 2.20462 * Math.pow(10, places)) / Math.pow(10, places);
            result.put("unit", data[3] & 0xFF);
            result.put("precision", places);
            result.put("temperature", (double) data[5]);
            result.put("has_temperature", data[5] == 0 ? 0 : 1);
            result.put("weight_kg", kg);
            result.put("weight_lb", lb);
            result.put("weight_st", (int) (lb / 14));
            result.put("weight_st_lb", Math.round((lb - 14 * (int) (lb / 14)) * Math.pow(10, places)) / Math.pow(10, places));
        } else if (packageType == 203 || packageType == 171) {
            Map<String, Object> impedance = new HashMap<>();
            impedance.put("unit", data[3] & 0xFF);
            impedance.put("state", data[6] & 0xFF);
            impedance.put("adc", number(data, 7));
            result.put("type", number(data, 4));
            result.put("data", impedance);
        } else {
            return results;
        }
        results.add(result);
        return results;
    }

    private static int number(byte[] data, int at) {
        return (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }
}
