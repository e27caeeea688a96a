package app.injection;

import app.survey.WeightSurveyFragment;

/**
 * Esta clase permite inyectar un WeightSurveyFragment con las dependencias declaradas
 */
public abstract class TermsFragmentInjector extends ig.a_2.a_3<WeightSurveyFragment> {}
