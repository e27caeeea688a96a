/*
 * Runnable that writes a scale weight into the weight label of the MiScale screen, formatting it
 * with MiscUtils.formatFloat and filling it with the screen's weight unit into a string resource.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;

import app.math.MiscUtils;

public final class WeightTextRunnable implements Runnable {
    public final MiScaleActivity activity;
    public final float weight;

    public WeightTextRunnable(MiScaleActivity miScaleActivity, float f) {
        this.activity = miScaleActivity;
        this.weight = f;
    }

    @Override
    public final void run() {
        MiScaleActivity miScaleActivity = this.activity;
        float f = this.weight;
        // The unit is read when the runnable runs, not when it is built, so a unit change in
        // between is shown next to the stored weight.
        miScaleActivity.currentWeightText.setText(miScaleActivity.getString(R.string.lbl_act_weight_weight_value, new Object[]{MiscUtils.formatFloat(f), miScaleActivity.weightUnit}));
    }
}
