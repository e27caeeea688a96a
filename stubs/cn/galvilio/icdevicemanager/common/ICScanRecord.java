package cn.galvilio.icdevicemanager.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the scale SDK's advertisement parser: the local name, the service UUIDs (written
 * out on the Bluetooth base UUID, upper case) and the manufacturer data of a raw scan record.
 */
public class ICScanRecord {
    public String localName;
    public List<String> services = new ArrayList<>();
    public byte[] manfactureData;

    /**
     * Reads the record's length-type-value structures; a null record gives an empty result and a
     * structure running past the end stops the parse.
     */
    public static ICScanRecord parse(byte[] record) {
        ICScanRecord result = new ICScanRecord();
        if (record == null) {
            return result;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(record, i + 2, i + 1 + length);
            switch (type) {
                case 0x02:
                case 0x03:
                    for (int k = 0; k + 1 < value.length; k += 2) {
                        int uuid = (value[k] & 0xFF) | (value[k + 1] & 0xFF) << 8;
                        result.services.add(String.format(Locale.US, "%08X-0000-1000-8000-00805F9B34FB", uuid));
                    }
                    break;
                case 0x08:
                case 0x09:
                    result.localName = new String(value);
                    break;
                case 0xFF:
                    result.manfactureData = value;
                    break;
                default:
                    break;
            }
            i += length + 1;
        }
        return result;
    }
}
