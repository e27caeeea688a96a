package app.injection;

import app.survey.Covid19SurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un Covid19SurveyFragment con las dependencias declaradas
 */
public abstract class SettingsFragmentInjector extends AndroidInjector.Builder<Covid19SurveyFragment> {}
