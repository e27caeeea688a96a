package app.injection;

import app.survey.SurveyStepFragment;

/**
 * Esta clase permite inyectar un SurveyStepFragment con las dependencias declaradas
 */
public abstract class MainFragmentInjector extends ig.a_2.a_3<SurveyStepFragment> {}
