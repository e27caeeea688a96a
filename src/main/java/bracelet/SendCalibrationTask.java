package bracelet;

import com.melrenia.zhbraceletsdk.service.BraceletService;

/**
 * Runnable task that sends the stored calibration systolic pressure and heart rate to the bracelet.
 */
public class SendCalibrationTask implements Runnable {
    public final BraceletService service;

    public SendCalibrationTask(BraceletService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BraceletService on = service;
        // Unset values fall back to 120 and 70. The builder clamps both to 0–250 before encoding.
        on.writeBytes(BraceletCommands.buildHeartRateRangeCommand(
                on.prefs.getCalibrationSystolic(),
                on.prefs.getCalibrationHeartRate()));
    }
}
