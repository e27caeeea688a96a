package app.injection;

import app.survey.SurveyDetailFragment2;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyDetailFragment2 con las dependencias declaradas
 */
public abstract class HistoryFragmentInjector extends AndroidInjector.Builder<SurveyDetailFragment2> {}
