/*
 * One dialog button listener shared by several activities, where the kind decides both the type
 * that target is cast to and what the click starts. Kinds 0 and 7 open this app's details page in
 * system settings. Kinds 1, 3 and 4 ask the user to enable Bluetooth with request code 2. Kinds 2,
 * 5, 6 and 8 open the location source settings. Any other kind reopens the schedule screen's time
 * picker.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanBLETensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity;
import com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;

import base.BaseActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
   /**
    * Must match the activity given as target, because each case casts target to one specific
    * activity class and a mismatch fails with ClassCastException only when the button is clicked.
    */
   public final int kind;
   /**
    * Stored as Object and cast again in each case, although the constructor accepts only a
    * BaseActivity.
    */
   public final Object target;

   public DialogClickHandler(BaseActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
         case 0: {
            Activity activity = (BloodOxygenPercentageActivity)this.target;
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" scheme URI with this app's package name makes the settings screen open
            // on this app's own details page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return;
         }
         case 1: {
            FragmentActivity activity = (BloodOxygenPercentageBiolightActivity)this.target;
            // The user's answer returns to this activity's onActivityResult with request code 2;
            // the same code is used in cases 3 and 4.
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
            return;
         }
         case 2: {
            Activity activity = (BloodPressureIxdadexTensiometerActivity)this.target;
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
         }
         case 3: {
            FragmentActivity activity = (BloodPressureWristTensiometerActivity)this.target;
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
            return;
         }
         case 4: {
            FragmentActivity activity = (ScanBLETensiometerActivity)this.target;
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
            return;
         }
         case 5: {
            Activity activity = (ScanElectrocardiographActivity)this.target;
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
         }
         case 6: {
            Activity activity = (ScanIxdadexActivity)this.target;
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
         }
         case 7: {
            Activity activity = (ScanPulseOximeterValberiaActivity)this.target;
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return;
         }
         case 8: {
            Activity activity = (ScanWeighingMachineActivity)this.target;
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
         }
         default: {
            // Any kind from 9 up reopens the time picker, so another time can be chosen.
            ScheduleBPMActivity activity = (ScheduleBPMActivity)this.target;
            activity.showTimePicker();
            return;
         }
      }
   }
}
