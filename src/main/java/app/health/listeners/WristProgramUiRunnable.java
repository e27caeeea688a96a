/*
 * Posted UI tasks for the programmed wrist measurement screen, chosen by kind. Kind 0 re-enables
 * the automatic measurement switch, kind 1 shows a communication error dialog, and any other value
 * stops and hides the shimmer placeholder. All three touch views, so the task must run on the main
 * thread.
 */
package app.health.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import java.util.Objects;

public final class WristProgramUiRunnable implements Runnable {
    public final int kind;
    public final WristTensiometerProgrammedMeasurementsActivity activity;

    public WristProgramUiRunnable(WristTensiometerProgrammedMeasurementsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.activity.autoMeasurementSwitch.setEnabled(true);
                break;
            case 1:
                WristTensiometerProgrammedMeasurementsActivity programActivity = activity;
                int index3 = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                Objects.requireNonNull(programActivity);
                AlertDialog.Builder builder = new AlertDialog.Builder(programActivity);
                builder.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_comm_error);
                builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_comm_error);
                // noopError is DialogButtonListener3 kind 6, whose onClick does nothing; the
                // button still closes the dialog through AlertDialog's own button handling.
                builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener3.noopError);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            default:
                this.activity.shimmerContainer.stopShimmer();
                // INVISIBLE keeps the container's space in the layout, unlike GONE, so the
                // surrounding views do not shift.
                this.activity.shimmerContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
