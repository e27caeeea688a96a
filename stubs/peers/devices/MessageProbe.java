package peers.devices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A main-looper handler that keeps the messages the app's device code sends it, for tests to wait
 * on while the device stand-ins answer from their own threads.
 */
public class MessageProbe extends Handler {
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();

    public MessageProbe() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        messages.add(Message.obtain(msg));
    }

    /** The next message with this what and arg1 (any arg1 if null) within 5 s, skipping the others. */
    public Message await(int what, Integer arg1) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Message m = messages.poll();
            if (m == null) {
                Thread.sleep(5);
            } else if (m.what == what && (arg1 == null || m.arg1 == arg1)) {
                return m;
            }
        }
        throw new AssertionError("no message " + what + "/" + arg1);
    }
}
