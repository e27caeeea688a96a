package app.injection;

import com.lordalia.app.health.checkapp.fragment.HomeFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un HomeFragment con las dependencias declaradas
 */
public abstract class HomeFragmentInjector extends AndroidInjector.Builder<HomeFragment> {}
