package app.injection;

import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyAdapterFragment con las dependencias declaradas
 */
public abstract class SurveyAdapterFragmentInjector extends AndroidInjector.Builder<SurveyAdapterFragment> {
}
