/*
 * Names the int codes for encounter kinds: kinds named after measurements, scales, OCR readings,
 * step counts, symptoms and other surveys are numbered 0 through 26, and three further kinds get
 * negative codes.
 */
package com.lordalia.app.health.checkapp.model;

public class SurveyEncounterTypes
{
    /**
     * These are compile-time constants, so Java copies their values into any code that uses them;
     * renumbering one needs that code recompiled, and each value must stay distinct for
     * comparisons on a single int to tell kinds apart.
     */
    public static final int UNKNOWN_ENCOUNTER=0;
    public static final int ORDINARY_ENCOUNTER=1;
    public static final int BLOOD_PRESSURE_ENCOUNTER=2;
    public static final int HEARTBEAT_RATE_ENCOUNTER=3;
    public static final int GLUCOSE_LEVEL_ENCOUNTER=4;
    public static final int WEIGHT_ENCOUNTER=5;
    public static final int ELECTROCARDIOGRAPHY_ENCOUNTER=6;
    public static final int BLOOD_OXYGEN_PERCENTAGE_ENCOUNTER=7;
    public static final int FINDRISK_SCALE_ENCOUNTER=8;
    public static final int FRAMINGHAM_SCALE_ENCOUNTER=9;
    public static final int BLOOD_PRESSURE_OCR_ENCOUNTER=10;
    public static final int GLUCOSE_LEVEL_OCR_ENCOUNTER=11;
    public static final int STEP_COUNT_ENCOUNTER=12;
    public static final int COVID19_DIAGNOSE_ENCOUNTER=13;
    public static final int COVID19_TRACKING_ENCOUNTER=14;
    public static final int COVID19_CONFIRMED_ENCOUNTER=15;
    public static final int HYPOTENSION_SYMPTOMS_ENCOUNTER=16;
    public static final int HYPERTENSION_SYMPTOMS_ENCOUNTER=17;
    public static final int HYPOGLYCEMIA_SYMPTOMS_ENCOUNTER=18;
    public static final int HYPERGLYCEMIA_SYMPTOMS_ENCOUNTER=19;
    public static final int HYPOXEMIA_SYMPTOMS_ENCOUNTER=20;
    public static final int COVID19_SIMPLE_TRACKING_ENCOUNTER=21;
    public static final int EPILEPSY_LIFE_QUALITY_ENCOUNTER=22;
    public static final int EPILEPSY_SEIZURE_RECORD_ENCOUNTER=23;
    public static final int EPILEPSY_SEIZURE_DESC_ENCOUNTER=24;
    public static final int EPILEPSY_MGL_ADHERENCE_TEST_ENCOUNTER=25;
    public static final int EPILEPSY_ADHERENCE_TEST_2_ENCOUNTER=26;

    /**
     * The negative codes sit apart from the contiguous 0 to 26 run, so a new positive code would
     * take 27 without clashing with them.
     */
    public static final int GLOMERULAR_FILTRATION_ENCOUNTER=-1;
    public static final int FINDRISK_SCALE_NO_TEST_ENCOUNTER=-2;
    public static final int FRAMINGHAM_SCALE_NO_TEST_ENCOUNTER=-3;
}
