package app.injection;

import app.survey.BloodOxygenSurveyFragment;

/**
 * Esta clase permite inyectar un BloodOxygenSurveyFragment con las dependencias declaradas
 */
public abstract class SessionFragmentInjector extends ig.a_2.a_3<BloodOxygenSurveyFragment> {}
