/*
 * Offers five blood-pressure screens through DeviceChoiceDialog: the label at each position of
 * getLabels() opens the screen at the same position of getScreens(), so adding or reordering a
 * device means editing both arrays together.
 */
package app.dialog;

import android.app.Activity;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;

/**
 * Picks the blood-pressure device: the bracelet, the TAIDOC tensiometer, the "LD" BLE tensiometer,
 * the Ixdadex tensiometer or the "BPW1" wrist tensiometer.
 */
public class BloodPressureDeviceDialog extends DeviceChoiceDialog {

    @Override
    protected int getTitle() {
        return R.string.ttl_select_blood_pressure_device;
    }

    @Override
    protected int[] getLabels() {
        // Five labels, matched one to one with the five screens below; a missing label leaves a
        // screen unreachable, and an extra one throws when picked.
        return new int[]{R.string.lbl_blood_pressure_bracelet, R.string.lbl_blood_pressure_tensiometer,
                R.string.lbl_blood_pressure_ble_tensiometer, R.string.lbl_blood_pressure_ixdadex,
                R.string.lbl_blood_pressure_wrist};
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Activity>[] getScreens() {
        // Each entry is launched by an explicit Intent from the hosting activity.
        return new Class[]{BloodPressureActivity.class, BloodPressureTensiometerActivity.class,
                BloodPressureBleTensiometerActivity.class, BloodPressureIxdadexTensiometerActivity.class,
                BloodPressureWristTensiometerActivity.class};
    }
}
