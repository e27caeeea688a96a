/*
 * Lets the Back or Home key close a dialog; the listener keeps no state, so one shared instance
 * serves every dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class HrmKeyListener implements DialogInterface.OnKeyListener {

    public static final HrmKeyListener INSTANCE = new HrmKeyListener();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes these two keys after dismissing; every other key returns false
        // and keeps its default handling.
        boolean res = ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME));
        if (res) dialog.dismiss();
        return res;
    }

}
