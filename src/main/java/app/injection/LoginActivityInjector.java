package app.injection;

import com.lordalia.app.health.checkapp.activity.LoginActivity;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un LoginActivity con las dependencias declaradas
 */
public abstract class LoginActivityInjector extends AndroidInjector.Builder<LoginActivity> {}
