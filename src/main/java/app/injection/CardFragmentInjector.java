package app.injection;

import app.survey.SurveyDiagnoseFragment;

/**
 * Esta clase permite inyectar un SurveyDiagnoseFragment con las dependencias
 * declaradas
 */
public abstract class CardFragmentInjector extends ig.a_2.a_3<SurveyDiagnoseFragment> {}
