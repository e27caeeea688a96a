/*
 * Acts as the button listener for dialogs on nine screens, using type to pick the screen class to
 * cast to and the action to take; the dialog and the pressed button are ignored. The actions open
 * the system location settings, open this app's details page in system settings, ask the system to
 * turn on Bluetooth, or call into the screen itself. The last branch sets deleteHistoryRequested
 * on the wrist tensiometer settings screen and begins a scan.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import base.BaseActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
	/**
	 * Stored as Object though the constructor takes a BaseActivity; each case casts it to one
	 * screen class, so a type paired with the wrong screen throws ClassCastException.
	 */
	public final Object activity;
	public final int type;
	
	
	public SettingsClickListener(final BaseActivity activity, final int type) {
		super();
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Activity activity2;
		Intent intent;
		switch (type) {
		case 0:
			// @formatter:off
			activity2 = (BloodOxygenPercentageActivity) this.activity;
			activity2.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		case 1:
			activity2 = (BloodOxygenPercentageValberiaActivity) this.activity;
			intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// A "package" URI carrying this app's package name makes the settings page show this
			// app's details.
			intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
			activity2.startActivity(intent);
			break;
		case 2:
			final BloodPressureIxdadexTensiometerActivity activity3 = (BloodPressureIxdadexTensiometerActivity) this.activity;
			activity3.showTensiometerBound();
			break;
		case 3:
			activity2 = (BloodPressureTensiometerActivity) this.activity;
			intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
			activity2.startActivity(intent);
			break;
		case 4:
			activity2 = (BloodPressureWristTensiometerActivity) this.activity;
			// @formatter:on
			activity2.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		case 5:
			final FragmentActivity activity4 = (ScanMiScaleActivity) this.activity;
			// The result arrives in that screen's onActivityResult with requestCode 2.
			activity4.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
			break;
		case 6:
			final FragmentActivity activity5 = (ScanWeighingMachineActivity) this.activity;
			activity5.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
			break;
		case 7:
			activity2 = (WristTensiometerProgrammedMeasurementsActivity) this.activity;
			intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
			activity2.startActivity(intent);
			break;
		default:
			// @formatter:off
			WristTensiometerSettingsActivity activity6 = (WristTensiometerSettingsActivity) this.activity;
			// Dialog clicks arrive on the UI thread, so runOnUiThread below runs the enable
			// runnable at once; the flag, timer and that UI change are all in place before
			// startScan.
			activity6.deleteHistoryRequested = true;
			activity6.connectionTimer.start();
			activity6.runOnUiThread(new WristTensiometerEnableRunnable(activity6, 0));
			activity6.startScan();
		}
	}
}
