package app.injection;

import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;

/**
 * Esta clase permite inyectar un SurveyAdapterFragment con las dependencias declaradas
 */
public abstract class SurveyAdapterFragmentInjector extends ig.a_2.a_3<SurveyAdapterFragment> {
}
