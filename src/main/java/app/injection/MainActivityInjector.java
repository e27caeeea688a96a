package app.injection;

import com.lordalia.app.health.checkapp.activity.MainActivity;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un MainActivity con las dependencias declaradas
 */
public abstract class MainActivityInjector extends AndroidInjector.Builder<MainActivity> {}
