package app.injection;

import app.survey.SurveyStepFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyStepFragment con las dependencias declaradas
 */
public abstract class MainFragmentInjector extends AndroidInjector.Builder<SurveyStepFragment> {}
