package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

/** Runnable task that sends the current date and time to the bracelet. */
public class SyncTimeTask implements Runnable {
    public final BraceletService service;

    public SyncTimeTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The packet is built when the task runs, so it carries the time of execution, not of
        // construction.
        service.writeBytes(BraceletCommands.buildTimeSyncCommand());
    }
}
