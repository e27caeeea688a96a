package app.injection;

import app.survey.BloodPressureSurveyFragment;

/**
 * Esta clase permite inyectar un BloodPressureSurveyFragment con las dependencias declaradas
 */
public abstract class BloodPressureSurveyFragmentInjector extends ig.a_2.a_3<BloodPressureSurveyFragment> {}
