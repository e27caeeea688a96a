/*
 * Handles clicks on navigation views for three activities, and type decides which one the stored
 * target is cast to at click time. Type 0 leaves the Biolight oximeter screen for MainActivity,
 * type 1 logs out from the legal information screen, and any other type closes the
 * programmed-measurements screen. The constructor takes any BaseActivity, so an activity that does
 * not match the type compiles but throws ClassCastException on click.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import app.base.BaseActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public NavigationClickListener(BaseActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                BloodOxygenPercentageBiolightActivity activity = (BloodOxygenPercentageBiolightActivity) this.target;
                // The checks run in order: a pending second measurement takes priority over an
                // active oximeter connection, and navigation happens only when neither holds.
                if (activity.secondMeasurementEnabled) {
                    activity.showMandatorySecondMeasurementDialog();
                } else if (activity.oximeterConnected) {
                    activity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter, 1);
                } else {
                    Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity
                    // in the task, so back does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                return;
            }
            case 1: {
                LegalInformationActivity activity = (LegalInformationActivity) this.target;
                activity.logoutAndReturnToLogin();
                return;
            }
            default: {
                WristTensiometerProgrammedMeasurementsActivity activity = (WristTensiometerProgrammedMeasurementsActivity) this.target;
                if (activity.connected) {
                    Toast.makeText(activity,
                            R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer,
                            Toast.LENGTH_LONG).show();
                } else {
                    activity.finish();
                }
                return;
            }
        }
    }
}
