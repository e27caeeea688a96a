/*
 * Lists three scale screens through DeviceChoiceDialog, WeightActivity, MiScaleActivity and
 * IxdadexActivity, each opened by the label at the same position.
 */
package app.dialog;

import android.app.Activity;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;

/**
 * Picks the scale: a body-fat scale of the ICDevice kind, a Mi scale or an Ixdadex BLEsmart scale.
 */
public class ScaleDeviceDialog extends DeviceChoiceDialog {

    @Override
    protected int getTitle() {
        return R.string.ttl_select_scale_device;
    }

    @Override
    protected int[] getLabels() {
        // One label per screen below, in the same order.
        return new int[]{R.string.lbl_scale_body_fat, R.string.lbl_scale_mi_scale, R.string.lbl_scale_ixdadex};
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends Activity>[] getScreens() {
        // Order must match getLabels(): body-fat, Mi scale, Ixdadex.
        return new Class[]{WeightActivity.class, MiScaleActivity.class, IxdadexActivity.class};
    }
}
