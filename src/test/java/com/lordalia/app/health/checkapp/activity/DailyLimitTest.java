/*
 * Checks that each device screen counts fill-outs stored earlier today against a survey's daily
 * limit. The server is restarted with every survey's fill_out_limit set to 2, the limit switch is
 * turned on, and three devices are marked bound. Counts of 2 are then stored for the blood
 * pressure, glucose and weight surveys through the tensiometer screen's fill-out repository. The
 * tensiometer, glucose and weight screens each read their count and limit. At the step where each
 * screen checks them (a button, or coming back to the screen), shownBy must report the limit
 * message.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.device.ConversionUtils;
import app.device.MeterUtils;

/** The device screens' daily limit of a survey's fill-outs counts the readings taken earlier today. */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest extends DeviceScreenSession {

    @Test
    public void readingsTakenEarlierTodayCountAgainstTheDailyLimit() throws Exception {
        // Every survey gets the same limit of 2, so each screen's limit and the seeded counts
        // meet.
        serve(data -> data.getAsJsonArray("surveys").forEach(survey -> survey.getAsJsonObject().addProperty("fill_out_limit", 2)));
        // Turns the fill-out limit on and stores a tensiometer, a glucose meter and a scale as
        // bound, each with its MAC.
        prefs.edit().putBoolean("pref_testingEnableSurveyFillOutsLimit", true)
                .putBoolean("pref_connectedTensiometerIsBound", true).putString("pref_connectedTensiometerMAC", "00:11:22:33:44:D5")
                .putBoolean("pref_connectedGlucoseMeterIsBound", true).putString("pref_connectedGlucoseMeterMAC", "00:11:22:33:44:E1")
                .putBoolean("pref_connectedWeighingMachineIsBound", true).putString("pref_connectedWeighingMachineMAC", "00:11:22:33:44:F7")
                .commit();
        // The expected text, formatted with the same limit of 2 that the screens use.
        String limitReached = app.getString(R.string.msg_measurement_limit_exceeded, 2);

        BloodPressureTensiometerActivity tensiometer = Robolectric.buildActivity(BloodPressureTensiometerActivity.class).setup().get();
        tensiometer.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        // The limit is read from the fetched surveys, so the counts are stored only after it is
        // loaded.
        settle(() -> tensiometer.measurementLimit == 2);
        // Two readings of each device survey earlier today, their count stored as each screen stores it: blood pressure, glucose, weight.
        for (int survey : new int[]{2, 3, 6}) {
            PersonSurveyFillOutCount count = new PersonSurveyFillOutCount();
            count.setPersonUUID(UUID);
            count.setPersonDocumentId("1012345678");
            ConversionUtils.fillSurveyCount(count, survey);
            count.setFillOutCount(2);
            // Submitted on the repository's own executor, as the screens submit their counts.
            MeterUtils.submitTask(tensiometer.viewModel.fillOutRepository, count, 3, tensiometer.viewModel.fillOutRepository.executor);
        }
        // The screen must read back the count just stored before its button is tried.
        settle(() -> tensiometer.measurementCount == 2);
        assertEquals(limitReached, shownBy(tensiometer.findViewById(R.id.btn_act_bpt_start_bpm)::performClick));

        GlucoseLevelActivity glucose = Robolectric.buildActivity(GlucoseLevelActivity.class).setup().get();
        // The glucose screen keeps its count and limit in scanAttempts and maxScanAttempts.
        settle(() -> glucose.scanAttempts == 2 && glucose.maxScanAttempts == 2);
        assertEquals(limitReached, shownBy(glucose.findViewById(R.id.btn_act_glucose_level_synchronize_data)::performClick));

        ActivityController<WeightActivity> weight = Robolectric.buildActivity(WeightActivity.class).setup();
        settle(() -> weight.get().measurementCount == 2 && weight.get().measurementLimit == 2);
        assertEquals(limitReached, shownBy(() -> weight.pause().resume())); // checked each time the screen comes back
    }

    /** The message of the dialog that the step shows, or null if it shows none. */
    static String shownBy(Runnable step) {
        // Counting the shown dialogs before and after tells a new dialog apart from one left by an
        // earlier step.
        int shown = ShadowDialog.getShownDialogs().size();
        step.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() > shown ? dialogMessage() : null;
    }
}
