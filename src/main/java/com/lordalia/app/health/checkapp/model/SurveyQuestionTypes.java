/*
 * String constants naming survey question kinds. They match only on exact spelling and case, so
 * the selectable numeric kind is the underscored value rather than its constant's name.
 */
package com.lordalia.app.health.checkapp.model;

public class SurveyQuestionTypes {
    public static final String CODED = "Coded";
    public static final String TEXT = "Text";
    public static final String NUMERIC = "Numeric";
    public static final String SELECTABLE_NUMERIC = "Spinner_Numeric";
    public static final String BOOLEAN = "Boolean";
    public static final String MULTI_CODED = "MultiCoded";
    public static final String DATE = "Date";
    public static final String TIME = "Time";
    public static final String DATETIME = "Datetime";
}
