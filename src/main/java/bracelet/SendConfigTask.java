/*
 * Builds the 14-byte sub-command 0x1E (30) packet from six on/off fields of BraceletService,
 * packing each into one bit of byte 13, and sends it through writeBytes. The fields are copied
 * once at the start of run, so changes made while it executes are not sent.
 */
package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

import java.util.UUID;

/** Runnable task that pushes the service's configuration flags to the bracelet. */
public class SendConfigTask implements Runnable {
    public final BraceletService service;

    public SendConfigTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BraceletService on = service;
        int clockType     = on.clockType;
        int unitMetric    = on.unitMetric;
        int taiwanEnabled = on.taiwanEnabled;
        int transferIt    = on.transferEnabled;
        int needWearAll   = on.pointHeartEnabled;
        int dnd           = on.doNotDisturb;
        // Reads BraceletCommands' UUID; the value itself is unused.
        UUID configUuid = BraceletCommands.clientConfigUuid;

        byte[] data = new byte[14];
        data[0]  = -85;
        data[3]  = 5;
        data[8]  = 1;
        data[10] = 30;
        data[12] = 1;

        // A field sets its bit only when it is exactly 1; for example clockType 1 and dnd 1 give
        // 0x80 | 0x04 = 0x84, stored as byte -124. Bits 0x02 and 0x01 stay zero.
        int configFlags = 0;
        if (clockType     == 1) configFlags = 0x80;
        if (unitMetric    == 1) configFlags |= 0x40;
        if (taiwanEnabled == 1) configFlags |= 0x20;
        if (transferIt    == 1) configFlags |= 0x10;
        if (needWearAll   == 1) configFlags |= 0x08;
        if (dnd           == 1) configFlags |= 0x04;

        data[13] = (byte) configFlags;
        on.writeBytes(data);
    }
}
