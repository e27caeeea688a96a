/*
 * Handles a click on the weight screen by returning to the main screen.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;

public final class WeightToMainClickListener implements View.OnClickListener {
    public final WeightActivity activity;

    public WeightToMainClickListener(final WeightActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if MainActivity is already in the task, the activities above it
        // are finished, so back does not return to the weight screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
