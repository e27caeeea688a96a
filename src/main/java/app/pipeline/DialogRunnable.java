/*
 * Runnable that carries one of two deferred actions, chosen by which constructor built it. Kind 0
 * hands a score list to a CollectorPipe's listeners, and kind 1 shows an alert dialog on a
 * GeolocationTestActivity. The fields are held as untyped objects and cast back in run according
 * to kind.
 */
package app.pipeline;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

import app.health.listeners.ButtonClickListener;
import request.BoundedRequest;

import java.util.List;
import java.util.Objects;

public final class DialogRunnable implements Runnable {
    public final int kind;
    public final int argInt;
    public final Object target;
    public final Object payload;

    public DialogRunnable(GeolocationTestActivity target, int argInt, String payload) {
        this.kind = 1;
        this.target = target;
        this.argInt = argInt;
        this.payload = payload;
    }

    public DialogRunnable(CollectorPipe target, List payload, int argInt) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
        this.argInt = argInt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind == 0) {
            CollectorPipe collectorPipe = (CollectorPipe) this.target;
            List list = (List) this.payload;
            int i = this.argInt;
            Objects.requireNonNull(collectorPipe);
            // The listeners receive the same list twice: once as it is and once wrapped in a
            // BoundedRequest.
            BoundedRequest request = new BoundedRequest(list);
            collectorPipe.listeners.onScores(i, list, request);
            return;
        }
        GeolocationTestActivity geolocationTestActivity = (GeolocationTestActivity) this.target;
        // In kind 1, argInt is the string resource id used as the dialog title, and payload is the
        // message text.
        int titleId = this.argInt;
        String str = (String) this.payload;
        int defaultCode = GeolocationTestActivity.defaultCode;
        Objects.requireNonNull(geolocationTestActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(geolocationTestActivity);
        builder.setTitle(titleId);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreGeolocationListener);
        Dialog dialog = builder.create();
        // The dialog is built in every case but is shown only while the activity is not finishing.
        if (!geolocationTestActivity.isFinishing()) {
            dialog.show();
        }
    }
}
