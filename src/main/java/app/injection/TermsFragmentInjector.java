package app.injection;

import app.survey.WeightSurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un WeightSurveyFragment con las dependencias declaradas
 */
public abstract class TermsFragmentInjector extends AndroidInjector.Builder<WeightSurveyFragment> {}
