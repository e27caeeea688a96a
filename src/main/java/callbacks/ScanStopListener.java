package callbacks;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;

import java.util.Map;

/**
 * Observers and listeners of the screens, chosen by kind. Each kind casts the target to the screen
 * it serves.
 */
public final class ScanStopListener implements Observer {
    public final Object target;
    public final int kind;

    public ScanStopListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 6: {
                // Endpoint selection: the server codes arrived, so a code can now be verified.
                EndpointSelectionActivity activity = (EndpointSelectionActivity) target;
                activity.endpoints = (Map<String, String>) value;
                activity.verifyButton.setEnabled(true);
                break;
            }
        }
    }
}
