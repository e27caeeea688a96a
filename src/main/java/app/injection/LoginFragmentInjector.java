package app.injection;

import com.lordalia.app.health.checkapp.fragment.LoginFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un LoginFragment con las dependencias declaradas
 */
public abstract class LoginFragmentInjector extends AndroidInjector.Builder<LoginFragment> {}
