package app.injection;

import app.survey.BloodOxygenSurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un BloodOxygenSurveyFragment con las dependencias declaradas
 */
public abstract class SessionFragmentInjector extends AndroidInjector.Builder<BloodOxygenSurveyFragment> {}
