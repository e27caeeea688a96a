package app.injection;

import app.survey.Covid19SurveyFragment;

/**
 * Esta clase permite inyectar un Covid19SurveyFragment con las dependencias declaradas
 */
public abstract class SettingsFragmentInjector extends ig.a_2.a_3<Covid19SurveyFragment> {}
