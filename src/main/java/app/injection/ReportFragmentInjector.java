package app.injection;

import app.survey.SurveyDetailFragment;

/**
 * Esta clase permite inyectar un SurveyDetailFragment con las dependencias declaradas
 */
public abstract class ReportFragmentInjector extends ig.a_2.a_3<SurveyDetailFragment> {}
