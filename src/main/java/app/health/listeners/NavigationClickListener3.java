/*
 * Click handler for navigation buttons on several screens; kind chooses the screen, and target is
 * cast to match. The ECG and glucose kinds first stop scanning, then either refuse to leave while
 * the device is busy or return to MainActivity. The other kinds close the schedule screen, run the
 * survey's mandatory-field check, or open user settings from the bracelet fragment.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.survey.BraceletFragment;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleAutoBPMActivity;
import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;
import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;

import java.util.Objects;

public final class NavigationClickListener3 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavigationClickListener3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Object target0 = this.target;
                int index0 = ElectrocardiographyActivity.DEFAULT_INDEX;
                ElectrocardiographyActivity ecgActivity = (ElectrocardiographyActivity) target0;
                Intent intent0;
                // Scanning stops even when leaving is refused, so a tap always ends an active
                // scan.
                ecgActivity.stopScan();
                if(ecgActivity.communicating) {
                    Toast.makeText(ecgActivity, R.string.msg_temporarily_disabled_function_during_communication_with_electrocardiograph, Toast.LENGTH_LONG).show();
                } else {
                    // The connection and the GATT client are released before navigating away.
                    // Either may be null if no device was connected, which is why each is checked.
                    if(ecgActivity.connection != null) {
                        ecgActivity.connection.stop();
                    }
                    if(ecgActivity.gatt != null) {
                        ecgActivity.gatt.close();
                    }
                    ecgActivity.scanTimer.cancel();
                    intent0 = new Intent(ecgActivity.getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the
                    // front and finishes every activity above it, this one included, instead of
                    // stacking another copy.
                    intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ecgActivity.startActivity(intent0);
                }
                break;
            case 1:
                Object target1 = this.target;
                int index1 = GlucoseLevelActivity.defaultCode;
                GlucoseLevelActivity glucoseActivity = (GlucoseLevelActivity) target1;
                Intent intent1;
                glucoseActivity.stopScanning();
                // A pending second measurement is checked before communication, so when both are
                // true the user sees the second-measurement prompt rather than the toast.
                if (glucoseActivity.secondMeasurementRequired) {
                    glucoseActivity.showSecondMeasurementRequired();
                } else if (glucoseActivity.meterCommunicating) {
                    glucoseActivity.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_glucose_meter, Toast.LENGTH_LONG);
                } else {
                    intent1 = new Intent(glucoseActivity.getApplicationContext(), MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    glucoseActivity.startActivity(intent1);
                }
                break;
            case 2:
                Object target2 = this.target;
                int index2 = ScheduleAutoBPMActivity.defaultValue;
                ScheduleAutoBPMActivity scheduleActivity = (ScheduleAutoBPMActivity) target2;
                scheduleActivity.finish();
                break;
            case 3:
                int i3 = SurveyDetailActivity.NONE;
                SurveyDetailActivity target3 = (SurveyDetailActivity) this.target;
                target3.checkMandatoryFillOut();
                break;
            default:
                int i4 = BraceletFragment.NO_REQUEST;
                BraceletFragment target4 = (BraceletFragment) this.target;
                // This throws NullPointerException only for a null target. It does not cover
                // getActivity(), which returns null once the fragment is detached.
                Objects.requireNonNull(target4);
                Intent intent4 = new Intent(target4.getActivity(), UserSettingsActivity.class);
                target4.startActivity(intent4);
                break;
        }
    }
}
