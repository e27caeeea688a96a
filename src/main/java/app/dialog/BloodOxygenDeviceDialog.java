/*
 * Offers three oximeter screens through DeviceChoiceDialog: the label at each position of
 * getLabels() opens the screen at the same position of getScreens(), so both arrays must keep the
 * same order and length.
 */
package app.dialog;

import android.app.Activity;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

/**
 * Picks the pulse oximeter: an "SpO2" oximeter, the Biolight BLT_M70C or a Valberia oximeter.
 */
public class BloodOxygenDeviceDialog extends DeviceChoiceDialog {

    @Override
    protected int getTitle() {
        return R.string.ttl_select_blood_oxygen_device;
    }

    @Override
    protected int[] getLabels() {
        return new int[]{R.string.lbl_pulse_oximeter_spo2, R.string.lbl_pulse_oximeter_biolight,
                R.string.lbl_pulse_oximeter_valberia};
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Activity>[] getScreens() {
        // Raw Class array; the unchecked cast is silenced above and holds because every entry is
        // an Activity subclass.
        return new Class[]{BloodOxygenPercentageActivity.class, BloodOxygenPercentageBiolightActivity.class,
                BloodOxygenPercentageValberiaActivity.class};
    }
}
