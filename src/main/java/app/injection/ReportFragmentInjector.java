package app.injection;

import app.survey.SurveyDetailFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyDetailFragment con las dependencias declaradas
 */
public abstract class ReportFragmentInjector extends AndroidInjector.Builder<SurveyDetailFragment> {}
