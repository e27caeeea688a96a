package bracelet;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.lordalia.app.health.checkapp.R;
import com.melrenia.zhbraceletsdk.service.BraceletService;

/**
 * {@link Handler} for {@link BraceletService}.
 *
 * <ul>
 *   <li>{@code what=2}: calls {@code reconnectSavedDevice()}.</li>
 *   <li>{@code what=3}: vibrates and repeats while {@code mode} counts down above zero</li>
 *   <li>{@code what=4}: plays the {@code R.raw.fail} sound</li>
 * </ul>
 */
public class ServiceHandler extends Handler {
    public final BraceletService service;

    public ServiceHandler(BraceletService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case 2:
                service.reconnectSavedDevice();
                break;
            // Post-decrement tests the old value, so mode 3 vibrates three times and leaves mode
            // at -1.
            case 3:
                // Vibration Loop: Vibrate → message is delayed for 400ms → vibrate → ...
                if (service.mode-- > 0) {
                    ((Vibrator) service.getSystemService("vibrator")).vibrate(600L);
                    // Only this branch re-posts what=3, so the loop ends once mode is used up.
                    service.messageHandler.sendEmptyMessageDelayed(3, 400L);
                }
                break;
            case 4:
                // A new player is created for every what=4 message, and the field keeps only the
                // latest one.
                service.mediaPlayer = MediaPlayer.create(service, R.raw.fail);
                service.mediaPlayer.start();
                break;
        }
    }
}
