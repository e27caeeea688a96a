package app.injection;

import app.survey.GlucoseSurveyFragment;

/**
 * Esta clase permite inyectar un GlucoseSurveyFragment con las dependencias declaradas
 */
public abstract class AccountFragmentInjector extends ig.a_2.a_3<GlucoseSurveyFragment> {}
