package app.health.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.ScanBraceletActivity;
import com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import java.util.Objects;

import app.base.BaseActivity;

/**
 * Dialog button handler that sends the user to the app details settings, the location settings
 * or the Bluetooth enable request, depending on the calling activity.
 */
public final class SettingsClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick and must match the concrete class of target: 0 Valberia
     * oximeter, 1 tensiometer, 2 ECG detail, 3 glucose, 4 bracelet, 5 Mi scale, 6 Ixdadex scan, 7
     * Biolight scan, 8 wrist scan, anything else wrist settings.
     */
    public final int caseIndex;
    /**
     * Held as Object and cast in each branch. Every branch passes it to Objects.requireNonNull, so
     * a null target fails with NullPointerException when the button is clicked, not at
     * construction.
     */
    public final Object target;

    /**
     * Accepts any BaseActivity, but onClick throws ClassCastException unless the activity's class
     * matches caseIndex as listed above.
     */
    public SettingsClickListener2(BaseActivity target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    /**
     * There are three destinations. Cases 0, 2, 3, 4 and 5 open this app's details page in system
     * settings. Cases 1, 6 and 8 open the location settings page. Case 7 and default open the
     * system prompt to turn Bluetooth on. The dialog itself is not touched here.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (caseIndex) {
            case 0:
                // The cast to the concrete class checks that caseIndex and target agree, even
                // though only BaseActivity methods are used afterwards.
                BaseActivity valberiaActivity = (BloodOxygenPercentageValberiaActivity) target;
                int index2 = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                Objects.requireNonNull(valberiaActivity);
                Intent intent2 = new Intent();
                intent2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Uri.fromParts with the scheme package and this app's package name builds a
                // package: URI. This tells the details settings page which app to show.
                Uri packageUri2 = Uri.fromParts("package", valberiaActivity.getPackageName(), null);
                intent2.setData(packageUri2);
                valberiaActivity.startActivity(intent2);
                break;
            case 1:
                BaseActivity tensiometerActivity = (BloodPressureTensiometerActivity) target;
                int index3 = BloodPressureTensiometerActivity.NO_FLAGS;
                Objects.requireNonNull(tensiometerActivity);
                // This action string equals Settings.ACTION_LOCATION_SOURCE_SETTINGS. It is
                // started without a request code, so no result comes back to the activity.
                Intent intent3 = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                tensiometerActivity.startActivity(intent3);
                break;
            case 2:
                // Cases 2 to 5 repeat case 0's app-details intent; only the cast target differs.
                BaseActivity ecgDetailActivity = (ElectrocardiographyDetailActivity) target;
                String str4 = ElectrocardiographyDetailActivity.packageName;
                Objects.requireNonNull(ecgDetailActivity);
                Intent intent4 = new Intent();
                intent4.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageUri4 = Uri.fromParts("package", ecgDetailActivity.getPackageName(), null);
                intent4.setData(packageUri4);
                ecgDetailActivity.startActivity(intent4);
                break;
            case 3:
                BaseActivity glucoseActivity = (GlucoseLevelActivity) target;
                int index5 = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(glucoseActivity);
                Intent intent5 = new Intent();
                intent5.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageUri5 = Uri.fromParts("package", glucoseActivity.getPackageName(), null);
                intent5.setData(packageUri5);
                glucoseActivity.startActivity(intent5);
                break;
            case 4:
                BaseActivity braceletActivity = (ScanBraceletActivity) target;
                int index = ScanBraceletActivity.DEFAULT_VALUE;
                Objects.requireNonNull(braceletActivity);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageUri = Uri.fromParts("package", braceletActivity.getPackageName(), null);
                intent.setData(packageUri);
                braceletActivity.startActivity(intent);
                break;
            case 5:
                BaseActivity miScaleActivity = (ScanMiScaleActivity) target;
                int index6 = ScanMiScaleActivity.resultCanceled;
                Objects.requireNonNull(miScaleActivity);
                Intent intent6 = new Intent();
                intent6.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageUri6 = Uri.fromParts("package", miScaleActivity.getPackageName(), null);
                intent6.setData(packageUri6);
                miScaleActivity.startActivity(intent6);
                break;
            case 6:
                BaseActivity ixdadexActivity = (ScanIxdadexTensiometerActivity) target;
                int index7 = ScanIxdadexTensiometerActivity.resultCanceled;
                Objects.requireNonNull(ixdadexActivity);
                // Same location settings intent as case 1, launched from the scan screen.
                Intent intent7 = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                ixdadexActivity.startActivity(intent7);
                break;
            case 7:
                BaseActivity biolightActivity = (ScanPulseOximeterBiolightActivity) target;
                int index8 = ScanPulseOximeterBiolightActivity.resultDefault;
                Objects.requireNonNull(biolightActivity);
                // Started for a result with request code 2, so this activity's onActivityResult
                // receives requestCode 2 once the user answers. The action string equals
                // BluetoothAdapter.ACTION_REQUEST_ENABLE.
                biolightActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                break;
            case 8:
                BaseActivity wristActivity = (ScanWristTensiometerActivity) target;
                int index9 = ScanWristTensiometerActivity.defaultResult;
                Objects.requireNonNull(wristActivity);
                Intent intent9 = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                wristActivity.startActivity(intent9);
                break;
            default:
                BaseActivity wristSettingsActivity = (WristTensiometerSettingsActivity) target;
                int index10 = WristTensiometerSettingsActivity.defaultCode;
                Objects.requireNonNull(wristSettingsActivity);
                // Uses the same request code 2 as case 7, so this activity's onActivityResult must
                // treat 2 as the answer to the Bluetooth-enable prompt.
                wristSettingsActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                break;
        }
    }
}
