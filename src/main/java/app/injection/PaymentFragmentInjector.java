package app.injection;

import app.survey.SurveyDetailFragment3;

/**
 * Esta clase permite inyectar un SurveyDetailFragment3 con las dependencias declaradas
 */
public abstract class PaymentFragmentInjector extends ig.a_2.a_3<SurveyDetailFragment3> {}
