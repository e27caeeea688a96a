package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

import java.util.UUID;

/** Runnable task that sends age, height, and weight to the bracelet. */
public class SendUserInfoTask implements Runnable {
    public final BraceletService service;

    public SendUserInfoTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BraceletService on = service;
        // Age is read straight from the preferences with a default of 24. Height and weight
        // default to 170 and 65.
        int age    = on.prefs.getPrefs().getInt("user_age", 24);
        int height = on.prefs.getHeight();
        int weight = on.prefs.getWeight();
        // Reads BraceletCommands' UUID; the value itself is unused.
        UUID configUuid = BraceletCommands.clientConfigUuid;

        byte[] data = new byte[16];
        data[0]  = -85;
        data[3]  = 8;
        data[8]  = 1;
        data[10] = 4;
        data[12] = 4;
        // Sets the high bit of the age byte, so the default age 24 is sent as 152 (0x98).
        data[13] = (byte) (age | 128);
        // The casts keep only the low 8 bits of height and weight.
        data[14] = (byte) height;
        data[15] = (byte) weight;
        on.writeBytes(data);
    }
}
