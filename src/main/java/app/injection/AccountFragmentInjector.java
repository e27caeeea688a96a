package app.injection;

import app.survey.GlucoseSurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un GlucoseSurveyFragment con las dependencias declaradas
 */
public abstract class AccountFragmentInjector extends AndroidInjector.Builder<GlucoseSurveyFragment> {}
