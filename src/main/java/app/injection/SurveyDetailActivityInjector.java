package app.injection;

import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un SurveyDetailActivity con las dependencias declaradas
 */
public abstract class SurveyDetailActivityInjector extends AndroidInjector.Builder<SurveyDetailActivity> {}
