package app.injection;

import app.survey.BloodPressureSurveyFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un BloodPressureSurveyFragment con las dependencias declaradas
 */
public abstract class BloodPressureSurveyFragmentInjector extends AndroidInjector.Builder<BloodPressureSurveyFragment> {}
