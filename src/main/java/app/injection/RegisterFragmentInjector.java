package app.injection;

import app.survey.SurveyListFragment;

/**
 * Esta clase permite inyectar un SurveyListFragment con las dependencias declaradas
 */
public abstract class RegisterFragmentInjector extends ig.a_2.a_3<SurveyListFragment> {}
