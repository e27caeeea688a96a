/*
 * Reaches the user settings the way a user does, from the bracelet tab of MainActivity under the
 * SignedIn rule. It checks that each picker or switch writes its pref and that the calibration
 * dialog starts BraceletCalibrationActivity with the entered pressures. The setup captures the
 * intent the card click started and builds UserSettingsActivity from it, so every test works on a
 * screen created with the extras the app sends. The dialog and ok helpers act on the latest
 * dialog, so each test opens its dialog just before using them.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.SignedIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user settings, opened from the bracelet tab: pickers stored in the prefs, the bracelet calibration started. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {
    @Rule
    public final SignedIn session = new SignedIn();
    private UserSettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.bracelet);
        // The card is looked up once the bracelet tab shows it. settle's result is asserted, so a
        // card that never appears fails here instead of as a null click.
        assertTrue(SignedIn.settle(() -> main.findViewById(R.id.card_view_user_settings) != null));
        main.findViewById(R.id.card_view_user_settings).performClick();
        // MainActivity starts the settings through the application, so the intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserSettingsActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(UserSettingsActivity.class, next).setup().get();
    }

    private AlertDialog dialog() {
        // The cast expects an AppCompat AlertDialog, and a framework dialog here would throw
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's OK, whose listener the dialog runs from the main looper. */
    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK listener, so the prefs and views hold the new value before the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heightIsPicked() {
        settings.findViewById(R.id.tv_act_user_settings_height).performClick();
        ((NumberPicker) dialog().findViewById(R.id.np_dialog_number_picker)).setValue(182);
        ok();
        assertEquals(182, session.prefs.getInt("pref_currentPersonHeight", 0));
        // The height field shows the stored value as plain text.
        assertEquals("182", ((TextView) settings.findViewById(R.id.tv_act_user_settings_height)).getText().toString());
    }

    @Test
    public void secondBpmTimeoutIsPicked() {
        settings.findViewById(R.id.tv_act_user_settings_2nd_bpm_timeout).performClick();
        ((NumberPicker) dialog().findViewById(R.id.np_dialog_number_picker)).setValue(12);
        ok();
        // The picker value of 12 is stored unchanged as the timeout in minutes.
        assertEquals(12, session.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 0));
    }

    @Test
    public void braceletIsCalibrated() {
        settings.findViewById(R.id.tv_act_user_settings_bracelet_calibration).performClick();
        ((EditText) dialog().findViewById(R.id.et_dialog_bracelet_calibration_systolic_pressure_value)).setText("121");
        ((EditText) dialog().findViewById(R.id.et_dialog_bracelet_calibration_diastolic_pressure_value)).setText("79");
        ok();
        // The calibration OK starts the next activity from the settings screen, with the typed
        // text turned into ints, so "121" arrives as 121.
        Intent calibration = shadowOf(settings).getNextStartedActivity();
        assertEquals(BraceletCalibrationActivity.class.getName(), calibration.getComponent().getClassName());
        assertEquals(121, calibration.getIntExtra("setSystolicPressure", 0));
        assertEquals(79, calibration.getIntExtra("setDiastolicPressure", 0));
    }

    @Test
    public void fillOutLimitIsSwitched() {
        settings.findViewById(R.id.sw_act_user_settings_enable_measurements_survey_fill_outs_limit).performClick();
        // The switch needs no dialog, and a single click stores true.
        assertTrue(session.prefs.getBoolean("pref_testingEnableSurveyFillOutsLimit", false));
    }
}
