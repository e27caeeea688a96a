/*
 * Handles a button click for one of three screens, choosing the behaviour by the kind code given
 * at construction and casting the stored holder to that branch's activity class. Kind 0 closes the
 * BloodPressureOCR screen and opens CameraActivity with that screen's device name. Kind 1 closes
 * an ElectrocardiographyDetailActivity, and any other value closes a ScheduleHRMActivity.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;
import com.lordalia.app.health.checkapp.activity.CameraActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityClickHandler implements View.OnClickListener {

    // BloodPressureOCR, ElectrocardiographyDetailActivity, ScheduleHRMActivity
    public final int kind;
    public final Object holder;

    public ActivityClickHandler(BaseActivity holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                BloodPressureOCR activity = (BloodPressureOCR) holder;
                int defaultValue = BloodPressureOCR.NO_VALUE;
                // Kotlin's parameter check throws if the holder is null, before the screen is
                // closed or any intent is built.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The OCR screen is finished before the camera screen starts, so it leaves the
                // back stack and pressing back from the camera does not return to it.
                activity.finish();
                Intent intent1 = new Intent(activity, CameraActivity.class);
                // The camera screen receives the device name under the "device_name" extra key.
                intent1.putExtra("device_name", activity.deviceName);
                activity.startActivity(intent1);
            }

            case 1 -> {
                Activity activity = (ElectrocardiographyDetailActivity) holder;
                String packageName = ElectrocardiographyDetailActivity.packageName;
                activity.finish();
            }

            default -> {
                Activity activity = (ScheduleHRMActivity) holder;
                int defaultValue = ScheduleHRMActivity.defaultValue;
                activity.finish();
            }
        }
    }
}
