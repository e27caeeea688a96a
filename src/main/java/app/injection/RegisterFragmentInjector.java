package app.injection;

import app.survey.SurveyListFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyListFragment con las dependencias declaradas
 */
public abstract class RegisterFragmentInjector extends AndroidInjector.Builder<SurveyListFragment> {}
