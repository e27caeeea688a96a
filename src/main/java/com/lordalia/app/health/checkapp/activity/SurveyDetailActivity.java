/*
 * Hosts one survey fragment at a time in a single container, picking the fragment class and
 * encounter type from the launching intent's survey type. It then swaps in follow-up fragments
 * when the current fragment reports results through its listener callbacks. Two fields,
 * secondSurveyRequired and cancellable, decide whether back, cancel and the toolbar may close the
 * screen, and onBackPressed and checkMandatoryFillOut test them in the same order. Pending
 * follow-ups are written to SharedPreferences, so onCreate can rebuild secondSurveyRequired on a
 * later launch. The save and clear helpers change that field and its keys together.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dagger.android.AndroidInjection;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;

import java.util.Date;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import base.BaseActivity;
import timber.log.Timber;
import app.math.MiscUtils;
import app.util4.DateUtils;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCloseListener;
import app.health.listeners.DialogOptionListener;
import app.health.listeners.NavigationClickListener3;

import app.survey.SurveyDiagnoseFragment;
import app.survey.SurveyDetailFragment;
import app.survey.OptionalSurveyFragment;
import app.survey.SurveyDetailFragment3;
import app.survey.SurveyDetailFragment4;
import app.survey.SurveyStepFragment;
import app.survey.GlucoseSurveyFragment;
import app.survey.WeightSurveyFragment;
import app.survey.BloodOxygenSurveyFragment;
import app.survey.BloodPressureSurveyFragment;
import app.survey.Covid19SurveyFragment;

/**
 * Implements the listener interface of each hosted fragment. Every callback does one of three
 * things: it replaces the current fragment, shows a dialog, or finishes the activity.
 */
public class SurveyDetailActivity extends BaseActivity implements HasAndroidInjector,
        SurveyAdapterFragment.SurveyAdapterListener,
        BloodPressureSurveyFragment.BloodPressureSurveyListener,
        GlucoseSurveyFragment.GlucoseLevelSurveyEventListener,
        BloodOxygenSurveyFragment.OnBloodOxygenPercentageSurveyEventListener,
        WeightSurveyFragment.OnWeightSurveyEventListener,
        SurveyDiagnoseFragment.OnSurveyEventListener, OptionalSurveyFragment.SurveyEventListener,
        Covid19SurveyFragment.SurveyEventListener, SurveyDetailFragment.OnSurveyEventListener, SurveyStepFragment.OnFragmentInteractionListener, SurveyDetailFragment3.SurveyEventListener
{
    public static final int NONE = 0;

    /**
     * Filled by AndroidInjection.inject in onCreate and returned from androidInjector, so
     * fragments attached here get their dependencies from it.
     */
    @Inject
    public DispatchingAndroidInjector<Object> fragmentInjector;

    /**
     * Taken from the intent, defaulting to 1000 when the extra is absent. onSurveySubmitted2
     * forwards this field because it receives no limit parameter.
     */
    public int fillOutLimit;
    /**
     * When true, back and cancel show the mandatory second fill-out dialog instead of closing. Set
     * by the save paths and the step/survey request callbacks, and reset to false by the three
     * clear helpers.
     */
    public boolean secondSurveyRequired;
    /**
     * When false and no second survey is pending, back and cancel show the mandatory-survey
     * dialog. setupToolbar also uses it to show or hide the up arrow.
     */
    public boolean cancellable;
    /**
     * Private app preferences opened in onCreate. They hold the second fill-out and mandatory
     * fill-out keys across launches.
     */
    public SharedPreferences prefs;

    public SurveyDetailActivity() {
        super();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return fragmentInjector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_detail);
        // Populates fragmentInjector.
        AndroidInjection.inject(this);

        prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);

        Intent intent = getIntent();
        // A missing surveyId or surveyType defaults to 1; type 1 falls to the inner default below
        // and gets the adapter fragment with encounter type 1. surveyName may be null; it goes
        // both to the toolbar title and to the fragment arguments.
        int surveyId = intent.getIntExtra("surveyId", 1);
        String surveyName = intent.getStringExtra("surveyName");
        int surveyType = intent.getIntExtra("surveyType", 1);
        fillOutLimit = intent.getIntExtra("surveyFillOutLimit", 1000);

        // Re-read from the intent on every creation, including recreation. Later changes made by
        // callbacks are not kept in the saved state.
        cancellable = intent.getBooleanExtra("isCancellable", true);

        // A stored second-BPM request counts only when this launch is survey type 2. For example,
        // with the pref enabled and surveyType 4 this is false, and the pref stays in storage
        // untouched.
        boolean is2ndBPMSurvey = prefs.getBoolean("pref_2ndBPMSurveyEnabled", false)
                && surveyType == 2;

        boolean is2ndGLMSurvey = prefs.getBoolean("pref_2ndGLMSurveyEnabled", false)
                && surveyType == 4;

        boolean is2ndBOPMSurvey = prefs.getBoolean("pref_2ndBOPMSurveyEnabled", false)
                && surveyType == 7;

        // Only these three kinds set the field from prefs. The mandatory fill-out keys written
        // further down are never read back in this class.
        secondSurveyRequired = is2ndBPMSurvey || is2ndGLMSurvey || is2ndBOPMSurvey;

        setupToolbar(cancellable, surveyName);

        // On recreation the FragmentManager restores the fragment committed earlier, along with
        // its arguments. Building one here again would replace it.
        if (savedInstanceState == null) {
            // Every fragment created in the switch is assigned through this shared type before
            // being passed on as a Fragment.
            SurveyDetailFragment4 fragment;
            // The weight survey keeps this initial encounter type
            int encounterType = 7;

            // Most dedicated cases pass the survey type through as the encounter type. Type 5
            // leaves the initial value unchanged, and all remaining types fall to the generic
            // adapter fragment.
            switch (surveyType) {
                case 7:
                    Timber.i("Creating Blood Oxygen Percentage Survey fragment.");
                    fragment = new BloodOxygenSurveyFragment();
                    encounterType = 7;
                    break;
                case 5:
                    Timber.i("Creating Weight Survey fragment.");
                    fragment = new WeightSurveyFragment();
                    break;
                case 4:
                    Timber.i("Creating Glucose Level Survey fragment.");
                    fragment = new GlucoseSurveyFragment();
                    encounterType = 4;
                    break;
                case 2:
                    Timber.i("Creating Blood Pressure Survey fragment.");
                    fragment = new BloodPressureSurveyFragment();
                    encounterType = 2;
                    break;
                case 21:
                    Timber.i("Creating Covid19 Simple Tracking Survey fragment.");
                    fragment = new SurveyDetailFragment();
                    encounterType = 21;
                    break;
                case 14:
                    Timber.i("Creating Covid19 Tracking Survey fragment.");
                    fragment = new OptionalSurveyFragment();
                    encounterType = 14;
                    break;
                case 13:
                    Timber.i("Creating Covid19 Diagnose Survey fragment.");
                    fragment = new SurveyDiagnoseFragment();
                    encounterType = 13;
                    break;

                case 15:
                    Timber.i("Creating Covid19 Confirmed Survey fragment.");
                    fragment = new Covid19SurveyFragment();
                    encounterType = 15;
                    break;

                case 23:
                    Timber.i("Creating Epilepsy Seizure Record Survey fragment.");
                    fragment = new SurveyStepFragment();
                    encounterType = 23;
                    break;

                case 26:
                    Timber.i("Creating Epilepsy Adherence Test 2 Survey fragment.");
                    fragment = new SurveyDetailFragment3();
                    encounterType = 26;
                    break;

                default:
                    Timber.i("Creating Survey Adapter fragment.");
                    fragment = new SurveyAdapterFragment();

                    // The listed types pass through unchanged except type 10, which maps to
                    // encounter type 12. Any other value, for example 1 or 6, becomes 1.
                    switch (surveyType) {
                        case 3:
                            encounterType = 3;
                            break;
                        case 8:
                            encounterType = 8;
                            break;
                        case 9:
                            encounterType = 9;
                            break;
                        case 10:
                            encounterType = 12;
                            break;
                        case 16:
                            encounterType = 16;
                            break;
                        case 17:
                            encounterType = 17;
                            break;
                        case 18:
                            encounterType = 18;
                            break;
                        case 19:
                            encounterType = 19;
                            break;
                        case 20:
                            encounterType = 20;
                            break;
                        case 22:
                            encounterType = 22;
                            break;
                        case 24:
                            encounterType = 24;
                            break;
                        case 25:
                            encounterType = 25;
                            break;
                        default:
                            encounterType = 1;
                            break;
                    }
            }

            // Runs only on first creation, inside the null-state check.
            showSurveyFragment(fragment, surveyId, surveyName, encounterType, fillOutLimit);
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    public void onEncounterPending(int surveyId, String surveyName, int fillOutLimit) {

        Timber.i("Creating Survey Adapter fragment.");
        SurveyAdapterFragment fragment = new SurveyAdapterFragment();
        cancellable = false;

        // Resetting secondSurveyRequired here means back now stops at the cancellable check and
        // shows the mandatory-survey message.
        clearBpmSecondSurvey();

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                17,
                fillOutLimit);

        // The toolbar must be rebuilt after cancellable changes, because the up arrow is set only
        // inside setupToolbar.
        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onEncounterAnswerSaved(int surveyId, String surveyName, int fillOutLimit) {

        Timber.i("Creating Survey Adapter fragment.");
        SurveyAdapterFragment fragment = new SurveyAdapterFragment();
        cancellable = false;

        clearBpmSecondSurvey();

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                16,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onHighGlucose(int surveyId, String surveyName, int fillOutLimit) {

        Timber.i("Creating Survey Adapter fragment.");
        SurveyAdapterFragment fragment = new SurveyAdapterFragment();
        cancellable = false;

        clearGlmSecondSurvey();

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                19,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onLowGlucose(int surveyId, String surveyName, int fillOutLimit) {

        Timber.i("Creating Survey Adapter fragment.");
        SurveyAdapterFragment fragment = new SurveyAdapterFragment();
        cancellable = false;

        clearGlmSecondSurvey();

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                18,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onSecondSurveyRequested(int surveyId, String surveyName, int fillOutLimit) {

        Timber.i("Creating Survey Adapter fragment.");
        SurveyAdapterFragment fragment = new SurveyAdapterFragment();
        cancellable = false;

        clearBopmSecondSurvey();

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                20,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onSurveyStepRequested(int surveyId, String surveyName, int fillOutLimit, int category) {

        Timber.i("Creating Blood Pressure Survey fragment.");
        BloodPressureSurveyFragment fragment = new BloodPressureSurveyFragment();
        // Set for any category. Only categories 1 and 2 also persist it, so for any other category
        // a later launch will not see the requirement.
        secondSurveyRequired = true;
        cancellable = false;
        if (category == 1) {
            saveBpmSecondSurvey(surveyId, surveyName);
            showTitledDialog(R.string.ttl_act_sd_2nd_fill_out_requested, R.string.msg_act_sd_2nd_fill_out_requested_hypotension);
        } else if (category == 2) {
            saveBpmSecondSurvey(surveyId, surveyName);
            showTitledDialog(R.string.ttl_act_sd_2nd_fill_out_requested, R.string.msg_act_sd_2nd_fill_out_requested_hypertension);
        }



        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                2,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    @Override
    public void onSurveyRequested(int surveyId, String surveyName, int fillOutLimit, int stepCode) {
        Timber.i("Creating Blood Oxygen Percentage Survey fragment.");
        BloodOxygenSurveyFragment fragment = new BloodOxygenSurveyFragment();
        secondSurveyRequired = true;
        cancellable = false;

        SharedPreferences.Editor ed = prefs.edit();
        Date date = new Date(); // datetime now
        secondSurveyRequired = true;
        ed.putBoolean("pref_2ndBOPMSurveyEnabled", true);
        ed.putString("pref_2ndBOPMEnabledDatetime", DateUtils.format(date));
        // pref_2ndSurveyId and pref_2ndSurveyName are shared by the BPM, GLM and BOPM flows.
        // Writing here overwrites another kind's id and name, and any of the three clear helpers
        // removes them.
        ed.putInt("pref_2ndSurveyId", surveyId);
        ed.putString("pref_2ndSurveyName", surveyName);
        ed.apply();

        showTitledDialog(R.string.ttl_act_sd_2nd_fill_out_requested, R.string.msg_act_sd_2nd_fill_out_requested_hypoxemia);

        showSurveyFragment(fragment,
                surveyId,
                surveyName,
                7,
                fillOutLimit);

        setupToolbar(cancellable, surveyName);
    }

    /**
     * Fragments read their arguments under these four keys. The arguments must be attached before
     * the transaction commits.
     */
    public final void showSurveyFragment(Fragment fragment, int surveyId, String surveyName, int encounterType, int fillOutLimit) {
        // Pass all data as a Bundle to fragment

        Bundle args = new Bundle();
        args.putInt("surveyId", surveyId);
        args.putString("surveyName", surveyName);
        args.putInt("encounterType", encounterType);
        args.putInt("surveyFillOutLimit", fillOutLimit);

        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes whatever fragment is in the container, and nothing is added to the back
        // stack. Back is therefore handled by onBackPressed instead of returning to the earlier
        // fragment.
        fragmentTransaction.replace(R.id.container_frame_survey, fragment);
        // Runs asynchronously. Committing after the activity has saved its state throws
        // IllegalStateException, so callers must run while the activity is active.
        fragmentTransaction.commit();
    }

    @Override
    public void onCancelled() {
        // Every cancel-type callback goes through the same lock check, not straight to finish.
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveySent() {
        finish();
    }

    @Override
    public void onBloodPressureMeasured(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    @Override
    public void onScoresUpdated(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    @Override
    public void onNumericValueOutOfRange (float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    /**
     * Shared by every out-of-range callback. It rounds the first value with argument 4 and the
     * other two with 2, formats each, and fills them in that order into the message.
     */
    public final void showOutOfRangeAlert(float h, float l, float p) {
        float hROunded = MiscUtils.roundFloat(h, 4);
        float lRounded = MiscUtils.roundFloat(l, 2);
        float pRounded = MiscUtils.roundFloat(p, 2);
        String messageText = getString(R.string.msg_numeric_value_entered_out_of_range,
                MiscUtils.formatFloat(hROunded),
                MiscUtils.formatFloat(lRounded),
                MiscUtils.formatFloat(pRounded));
        showCustomMessageDialog(R.string.ttl_numeric_value_entered_out_of_range, messageText);
    }

    @Override
    public void onStepCancelled() {
        checkMandatoryFillOut();
    }

    @Override
    public void onCancelAttempted() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveySubmitted2(int surveyId, String surveyName, int surveyType, boolean activateSecondEncounter) {
        // Activate second survey and close current
        if (activateSecondEncounter) {

            Timber.i("Creating Survey Covid19 Tracking fragment.");
            OptionalSurveyFragment fragment = new OptionalSurveyFragment();
            cancellable = false;

            // Save survey metadata for mandatory fill-out in shared preferences
            SharedPreferences.Editor ed = prefs.edit();
            Date date = new Date(); // datetime now
            cancellable = false;
            // Stored so the mandatory state outlives this screen. secondSurveyRequired is
            // untouched, so back here is blocked only by cancellable being false.
            ed.putBoolean("pref_covid19TrackingSurveyMandatoryFillOutEnabled", true);
            ed.putString("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime", DateUtils.format(date));
            ed.putInt("pref_mandatorySurveyId", surveyId);
            ed.putString("pref_mandatorySurveyName", surveyName);
            ed.apply();

            // Present popup window with explanation
            showTitledDialog(R.string.ttl_act_sd_mandatory_fill_out_requested, R.string.msg_act_sd_mandatory_fill_out_requested);

            // Uses the fillOutLimit field taken from the intent, because this callback carries no
            // limit of its own.
            showSurveyFragment(fragment,
                    surveyId,
                    surveyName,
                    14,
                    fillOutLimit);

            setupToolbar(cancellable, surveyName);

        } else {
            finish(); // close current without activation
        }
    }

    @Override
    public void onSurveySubmitted(int surveyId, String surveyName, int fillOutLimit, boolean activateMandatoryFillOut) {
        // Activate mandatory survey or close current
        if (activateMandatoryFillOut) {

            Timber.i("Creating Survey Adapter fragment for Epilepsy Seizure Description Survey.");
            SurveyAdapterFragment fragment = new SurveyAdapterFragment();
            cancellable = false;

            // Save survey metadata for mandatory fill-out in shared preferences
            SharedPreferences.Editor ed = prefs.edit();
            Date date = new Date(); // datetime now
            cancellable = false;
            // Uses the same pref_mandatorySurveyId and pref_mandatorySurveyName keys as the
            // tracking flow, so whichever flow runs last overwrites the other's id and name.
            ed.putBoolean("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled", true);
            ed.putString("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime", DateUtils.format(date));
            ed.putInt("pref_mandatorySurveyId", surveyId);
            ed.putString("pref_mandatorySurveyName", surveyName);
            ed.apply();

            // Present popup window with explanation
            showTitledDialog(R.string.ttl_act_sd_mandatory_fill_out_requested, R.string.msg_act_sd_mandatory_fill_out_requested);

            // Chains into the adapter fragment with encounter type 24, using the limit passed to
            // this callback.
            showSurveyFragment(fragment,
                    surveyId,
                    surveyName,
                    24,
                    fillOutLimit);

            setupToolbar(cancellable, surveyName);

        } else {
            finish(); // close current without activation
        }
    }

    @Override
    public void onSurveySubmitted() {
        finish();
    }

    @Override
    public void onSurveyCompleted() {
        // Each completion or finish callback clears only its own kind: blood oxygen here, blood
        // pressure in onSurveyCompleted2, glucose in onSurveyFinished.
        clearBopmSecondSurvey();
        finish();
    }

    @Override
    public void onSurveyCompleted2() {
        clearBpmSecondSurvey();
        finish();
    }

    @Override
    public void onSurveyCompleted3() {
        // Dismiss mandatory fill out for this encounter
        SharedPreferences.Editor ed = prefs.edit();
        // Unlocks the screen, then removes the seizure-description mandatory keys and the shared
        // mandatory id and name.
        cancellable = true;
        ed.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled");
        ed.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
        ed.remove("pref_mandatorySurveyId");
        ed.remove("pref_mandatorySurveyName");
        ed.apply();
        finish(); // close current
    }

    @Override
    public void onFillOutLimitExceeded(int limit) {
        showFillOutLimitDialog(limit);
    }

    @Override
    public void onPageChanged(int limit) {
        showFillOutLimitDialog(limit);
    }

    @Override
    public void onStepChanged(int a, int b) {
        showCustomMessageDialog(R.string.ttl_act_sd_wrong_value_selected,
                getString(R.string.msg_act_sd_wrong_value_selected, a, b));
    }

    @Override
    public void onStepChanged(int value) {
        // Each single-value step and page callback treats its argument as the limit shown in the
        // fill-out limit dialog.
        showFillOutLimitDialog(value);
    }

    @Override
    public void onStepChanged2(int value) {
        showFillOutLimitDialog(value);
    }

    @Override
    public void onStepChanged3(int value) {
        showFillOutLimitDialog(value);
    }

    @Override
    public void onStepChanged4(int value) {
        showFillOutLimitDialog(value);
    }

    public void onStepChanged5(int value) {
        showFillOutLimitDialog(value);
    }

    @Override
    public void onStepChanged6(int value) {
        showFillOutLimitDialog(value);
    }

    @Override
    public void onStepSelected(int limit) {
        showFillOutLimitDialog(limit);
    }

    @Override
    public void onStepSelected2(int limit) {
        showFillOutLimitDialog(limit);
    }

    @Override
    public void onStepSelected3(int limit) {
        showFillOutLimitDialog(limit);
    }

    /**
     * Back key (hardware or on-screen) processing.
     */
    @Override
    public void onBackPressed() {
        // The second fill-out check comes first, so when both locks hold, the second fill-out
        // message wins. The activity closes only when neither lock is set.
        if (secondSurveyRequired) {
            showTitledDialog(R.string.ttl_dialog_mandatory_2nd_fill_out, R.string.msg_dialog_mandatory_2nd_fill_out);
        } else if (!cancellable) {
            showTitledDialog(R.string.ttl_dialog_mandatory_survey, R.string.msg_dialog_mandatory_survey);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows an alert dialog with the given title and message.
     */
    public final void showTitledDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        // AlertDialog stays cancelable by default, so back or an outside touch also dismisses this
        // dialog, not only OK.
        builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener2.SURVEY_DETAIL_IGNORE);
        builder.create().show();
    }

    public final void showCustomMessageDialog(int titleId, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(message);
        // Takes an already formatted string, unlike showTitledDialog, so callers can substitute
        // values into the message.
        builder.setPositiveButton(R.string.lbl_ok, DialogCloseListener.noopSurvey);
        builder.create().show();
    }

    /**
     * Same decision order as onBackPressed, but the unlocked branch calls finish directly instead
     * of the default back handling.
     */
    public final void checkMandatoryFillOut() {
        if (secondSurveyRequired) {
            showTitledDialog(R.string.ttl_dialog_mandatory_2nd_fill_out, R.string.msg_dialog_mandatory_2nd_fill_out);
        } else if (!cancellable) {
            showTitledDialog(R.string.ttl_dialog_mandatory_survey, R.string.msg_dialog_mandatory_survey);
        } else {
            finish();
        }
    }

    public final void showFillOutLimitDialog(int limit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.ttl_fill_out_limit_exceeded);
        String messageText = getString(R.string.msg_fill_out_limit_exceeded, limit);
        builder.setMessage(messageText);
        // Not cancelable, so only OK dismisses it. The OK button passes this activity and the
        // value 5 to DialogOptionListener.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.lbl_ok, new DialogOptionListener(this, 5));
        builder.create().show();
    }

    /**
     * Called from onCreate and after each fragment swap, so the title and up arrow always follow
     * the current survey and the current value of cancellable.
     */
    public void setupToolbar(boolean isEnabled, String titleText) {
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar-backed bar only after setSupportActionBar, which
        // is why the order here matters.
        getSupportActionBar().setTitle(titleText);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
        getSupportActionBar().setDisplayShowHomeEnabled(isEnabled);
        // The navigation listener is installed whether or not the up arrow is shown.
        toolbar.setNavigationOnClickListener(new NavigationClickListener3(this, 3));
    }

    @Override
    public void onValueOutOfRange(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    @Override
    public void onValueOutOfRange2(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    @Override
    public void onValueOutOfRange3(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    @Override
    public void onValueOutOfRange4(float h, float l, float p) {
        showOutOfRangeAlert(h, l, p);
    }

    /**
     * Like the other out-of-range callbacks, it forwards its three values unchanged to
     * showOutOfRangeAlert.
     */
    @Override
    public void onNumericOutOfRange(float f1, float f2, float f3) {
        showOutOfRangeAlert(f1, f2, f3);
    }

    @Override
    public void onNumericOutOfRange2(float f1, float f2, float f3) {
        showOutOfRangeAlert(f1, f2, f3);
    }

    @Override
    public void onNumericOutOfRange3(float f1, float f2, float f3) {
        showOutOfRangeAlert(f1, f2, f3);
    }

    public void onNumericOutOfRange4(float f1, float f2, float f3) {
        showOutOfRangeAlert(f1, f2, f3);
    }

    @Override
    public void onSurveyCancelled() {
        // Every cancelled, dismissed and ready callback shares this lock check, so none of them
        // can close the screen while a fill-out is mandatory.
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyCancelled2() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyCancelled3() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyCancelled4() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyCancelled5() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyCancelled6() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyDismissed() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveyReady() {
        checkMandatoryFillOut();
    }

    @Override
    public void onSurveySubmitted3() {
        // Dismiss mandatory fill out for this encounter
        SharedPreferences.Editor ed = prefs.edit();
        // Counterpart of onSurveyCompleted3 for the tracking survey keys. It also removes the
        // shared mandatory id and name.
        cancellable = true;
        ed.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabled");
        ed.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
        ed.remove("pref_mandatorySurveyId");
        ed.remove("pref_mandatorySurveyName");
        ed.apply();
        finish(); // close current
    }

    @Override
    public void onSurveySent2() {
        finish();
    }


    @Override
    public void onSurveyFinished2() {
        finish();
    }

    @Override
    public void onSurveyFinished() {
        clearGlmSecondSurvey();
        finish();
    }

    /**
     * The field changes at once, while apply updates the in-memory prefs immediately and writes to
     * disk asynchronously. A later getBoolean in this process already sees the removal.
     */
    public final void clearBopmSecondSurvey() {
        SharedPreferences.Editor ed = prefs.edit();
        secondSurveyRequired = false;
        ed.remove("pref_2ndBOPMSurveyEnabled");
        ed.remove("pref_2ndBOPMEnabledDatetime");
        ed.remove("pref_2ndSurveyId");
        ed.remove("pref_2ndSurveyName");
        ed.apply();
    }

    /**
     * Removes the BPM flag and timestamp plus the shared id and name, even when they were written
     * by another kind.
     */
    public final void clearBpmSecondSurvey() {
        SharedPreferences.Editor ed = prefs.edit();
        secondSurveyRequired = false;
        ed.remove("pref_2ndBPMSurveyEnabled");
        ed.remove("pref_2ndBPMEnabledDatetime");
        ed.remove("pref_2ndSurveyId");
        ed.remove("pref_2ndSurveyName");
        ed.apply();
    }

    public final void clearGlmSecondSurvey() {
        SharedPreferences.Editor ed = prefs.edit();
        secondSurveyRequired = false;
        ed.remove("pref_2ndGLMSurveyEnabled");
        ed.remove("pref_2ndGLMEnabledDatetime");
        ed.remove("pref_2ndSurveyId");
        ed.remove("pref_2ndSurveyName");
        ed.apply();
    }

    /**
     * Counterpart of clearBpmSecondSurvey. It stores the current time as a formatted string, so
     * onCreate on the next type-2 launch sets secondSurveyRequired back to true.
     */
    public final void saveBpmSecondSurvey(int surveyId, String surveyName) {
        SharedPreferences.Editor ed = prefs.edit();
        Date date = new Date(); // datetime now
        secondSurveyRequired = true;
        ed.putBoolean("pref_2ndBPMSurveyEnabled", true);
        ed.putString("pref_2ndBPMEnabledDatetime", DateUtils.format(date));
        ed.putInt("pref_2ndSurveyId", surveyId);
        ed.putString("pref_2ndSurveyName", surveyName);
        ed.apply();
    }

}
