package app.injection;

import app.survey.SurveyDetailFragment3;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyDetailFragment3 con las dependencias declaradas
 */
public abstract class PaymentFragmentInjector extends AndroidInjector.Builder<SurveyDetailFragment3> {}
