package app.injection;

import app.survey.OptionalSurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un OptionalSurveyFragment con las dependencias declaradas
 */
public abstract class HistoryFragmentInjector extends AndroidInjector.Builder<OptionalSurveyFragment> {}
