package app.injection;

import app.survey.SurveyDiagnoseFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyDiagnoseFragment con las dependencias
 * declaradas
 */
public abstract class CardFragmentInjector extends AndroidInjector.Builder<SurveyDiagnoseFragment> {}
