/*
 * Integer codes for each kind of survey, kept as public constants so every place that stores or
 * compares a survey's kind uses the same numbers. Every constant has a distinct value, so a code
 * resolves to at most one name.
 */
package com.lordalia.app.health.checkapp.model;

public class SurveyTypes {
    /**
     * Zero is the code for an unknown survey, and it is also the default value of an unset int
     * field.
     */
    public static final int UNKNOWN_SURVEY = 0;
    public static final int ORDINARY_SURVEY = 1;
    public static final int BLOOD_PRESSURE_SURVEY = 2;
    public static final int HEARTBEAT_RATE_SURVEY = 3;
    public static final int GLUCOSE_LEVEL_SURVEY = 4;
    public static final int WEIGHT_SURVEY = 5;
    public static final int ELECTROCARDIOGRAPHY_SURVEY = 6;
    public static final int BLOOD_OXYGEN_PERCENTAGE_SURVEY = 7;
    public static final int FINDRISK_SCALE_SURVEY = 8;
    public static final int FRAMINGHAM_SCALE_SURVEY = 9;
    public static final int STEP_COUNT_SURVEY = 10;
    public static final int BLOOD_PRESSURE_OCR_SURVEY = 11;
    public static final int GLUCOSE_LEVEL_OCR_SURVEY = 12;
    public static final int COVID19_DIAGNOSE_SURVEY = 13;
    public static final int COVID19_TRACKING_SURVEY = 14;

    /**
     * This code is 21 although it sits between 14 and 15; codes are fixed by each constant's
     * value, not by its position, so reordering these lines changes nothing.
     */
    public static final int COVID19_SIMPLE_TRACKING_SURVEY = 21;

    public static final int COVID19_CONFIRMED_SURVEY = 15;
    public static final int HYPOTENSION_SYMPTOMS_SURVEY = 16;
    public static final int HYPERTENSION_SYMPTOMS_SURVEY = 17;
    public static final int HYPOGLYCEMIA_SYMPTOMS_SURVEY = 18;
    public static final int HYPERGLYCEMIA_SYMPTOMS_SURVEY = 19;
    public static final int HYPOXEMIA_SYMPTOMS_SURVEY = 20;
    public static final int EPILEPSY_LIFE_QUALITY_SURVEY = 22;
    public static final int EPILEPSY_SEIZURE_RECORD_SURVEY = 23;
    public static final int EPILEPSY_SEIZURE_DESC_SURVEY = 24;
    public static final int EPILEPSY_MGL_ADHERENCE_TEST_SURVEY = 25;
    public static final int EPILEPSY_ADHERENCE_TEST_2_SURVEY = 26;
    /**
     * The last three codes are negative, outside the 0 to 26 range that every other constant uses.
     */
    public static final int GLOMERULAR_FILTRATION_SURVEY = -1;
    public static final int FINDRISK_SCALE_NO_TEST_SURVEY = -2;
    public static final int FRAMINGHAM_SCALE_NO_TEST_SURVEY = -3;
}
