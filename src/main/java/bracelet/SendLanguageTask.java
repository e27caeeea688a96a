package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

/**
 * Runnable task that sends the stored language setting to the bracelet.
 */
public class SendLanguageTask implements Runnable {
    public final BraceletService service;

    public SendLanguageTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BraceletService on = service;
        // Preference key "language": false sends 0, true sends 1
        boolean preferChinese = on.prefs.getPrefs().getBoolean("language", false);
        // An unset key reads as false, so 0 is sent until the preference is stored.
        on.writeBytes(BraceletCommands.buildLanguageCommand(preferChinese ? 1 : 0));
    }
}
