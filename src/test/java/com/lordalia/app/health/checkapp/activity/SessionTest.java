/*
 * Tests the screens of a signed-in person, each starting from the session that ScreenTest.signIn
 * leaves. It covers consent on the legal screen, the main shell's first dialogs and survey load,
 * the profile's fields, and logout. Dialog buttons are pressed through answerDialog and the next
 * screen is read from nextStarted. Each test checks both the route taken and what it leaves in
 * preferences, Room rows or AlarmManager.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.model.ScheduledAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.util4.AlarmScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of a signed-in person: consent, the main shell, the profile and the logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ScreenTest {
    /**
     * The UUID the tests use to read back, from Room, the person stored by signIn(0, ...).
     */
    private static final String UUID = "7f3c2a10-5b1e-4c7a-9d2e-000000000001";

    @Test
    public void consentIsSavedAndOpensHome() throws Exception {
        signIn(0, false);
        LegalInformationActivity activity = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();
        // activity.person is loaded in the background. The agree buttons are pressed only once it
        // is set, after up to 50 rounds of settle.
        for (int i = 0; i < 50 && activity.person == null; i++) settle(100);
        assertEquals(View.GONE, activity.userDataView.getVisibility());
        activity.findViewById(R.id.btn_act_legal_info_agree).performClick();
        assertEquals(View.VISIBLE, activity.userDataView.getVisibility());
        activity.findViewById(R.id.btn_act_data_info_agree).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs.getBoolean("pref_currentPersonHasAgreedToTACs", false));
        // The Room update may land after the next screen has started, so the flag is polled before
        // the final assertion.
        for (int i = 0; i < 50 && !io(() -> database().getPersonDao().getPersonById(UUID)).getHasAcceptedTermsAndConditions(); i++) settle(100);
        assertTrue(io(() -> database().getPersonDao().getPersonById(UUID)).getHasAcceptedTermsAndConditions());
    }

    @Test
    public void rejectedConsentSignsOut() throws Exception {
        signIn(0, false);
        LegalInformationActivity activity = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();
        // The handler is called directly with a null view instead of through a click.
        activity.rejectTermsAndConditions(null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs.getBoolean("pref_currentPersonSessionOn", true));
        // Signing out sets the UUID preference to "0" instead of removing it.
        assertEquals("0", prefs.getString("pref_currentPersonUUID", null));
    }

    @Test
    public void mainAsksHeightLoadsSurveysAndOpensProfile() throws Exception {
        signIn(0, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of looper time lets the first dialog appear before it is answered.
        settle(500);
        // The positive answer to the first dialog stores a height of 170. The negative answer to
        // the second stores no oxygen use.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(170, prefs.getInt("pref_currentPersonHeight", 0));
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("pref_currentPersonUsesOxygen", true));
        // Alarm preferences live in a file whose name ends with the person's document id, so each
        // person has their own.
        SharedPreferences alarms = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms.1012345678", Context.MODE_PRIVATE);
        assertTrue(alarms.contains("pref_scheduledHRMs"));
        // Surveys arrive from the server and are written by background work, so survey 2 is polled
        // for up to 50 rounds before its name is checked.
        for (int i = 0; i < 50 && io(() -> database().getSurveyDao().findById(2)) == null; i++) settle(100);
        assertEquals("Presion arterial", io(() -> database().getSurveyDao().findById(2)).getName());
        shadowOf(activity).clickMenuItem(R.id.action_user);
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainWithoutSessionSendsToLogin() throws Exception {
        // signIn is not called, so no session is on, and accepting the dialog shown must lead to
        // the login screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileShowsThePerson() throws Exception {
        signIn(0, true);
        // Counters that the profile shows as its measurement and survey counts, 4 and 2.
        prefs.edit().putInt("key_counter_measure", 4).putInt("key_counter_survey", 2).commit();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Profile fields fill in asynchronously. A non-empty document id is taken as the sign that
        // loading has finished.
        for (int i = 0; i < 50 && activity.document_id.getText().length() == 0; i++) settle(100);
        assertEquals("Ana", activity.profile_name.getText().toString());
        assertEquals("Perez", activity.profile_last_name.getText().toString());
        assertEquals("1012345678", activity.document_id.getText().toString());
        assertEquals(app.getString(R.string.lbl_female), activity.gender.getText().toString());
        assertEquals("14/03/1985", activity.birthday.getText().toString());
        assertEquals("4", activity.profile_meassures_count.getText().toString());
        assertEquals("2", activity.profile_surveys_count.getText().toString());
        assertEquals(app.getString(R.string.lbl_version, "1.0"), activity.profile_version_name.getText().toString());
    }

    @Test
    public void logoutCancelsAlarmsAndEndsSession() throws Exception {
        signIn(0, true);
        Alarm alarm = new Alarm(8, 15, true);
        // Sets an AlarmManager alarm with id 7 and records the same id under
        // pref_scheduledHRMAlarms, so logout finds one alarm to cancel.
        AlarmScheduler.scheduleAlarm(app, alarm, 7, HRMAlarmActivity.class, false);
        SharedPreferences alarms = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms.1012345678", Context.MODE_PRIVATE);
        alarms.edit().putString("pref_scheduledHRMAlarms", new Gson().toJson(Collections.singletonList(new ScheduledAlarm(7, alarm)))).commit();
        assertEquals(1, hrmAlarms());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.button_logout).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Compares the exact flags, not just one bit: logout opens login as a new task that clears
        // the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(0, hrmAlarms());
        assertFalse(alarms.contains("pref_scheduledHRMAlarms"));
        assertFalse(prefs.getBoolean("pref_currentPersonSessionOn", true));
        // The token is reset to "0", while the birthday key is removed outright.
        assertEquals("0", prefs.getString("pref_currentPersonToken", null));
        assertFalse(prefs.contains("pref_currentPersonBirthday"));
    }

    /** Taps a button of the dialog on screen; the dialog hands the tap to its listener through the main looper. */
    private static void answerDialog(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // 100 ms of looper time lets the click reach the dialog's listener before the caller
        // asserts.
        settle(100);
    }

    /** Alarms set for the heart-rate measurement screen (WorkManager sets one of its own). */
    private long hrmAlarms() {
        // filterEquals compares action, data, type, class and categories but not extras, so only
        // alarms whose PendingIntent opens HRMAlarmActivity are counted.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().filterEquals(new Intent(app, HRMAlarmActivity.class))).count();
    }
}
