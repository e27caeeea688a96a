package app.injection;

import app.survey.SurveyDetailFragment2;

/**
 * Esta clase permite inyectar un SurveyDetailFragment2 con las dependencias declaradas
 */
public abstract class HistoryFragmentInjector extends ig.a_2.a_3<SurveyDetailFragment2> {}
