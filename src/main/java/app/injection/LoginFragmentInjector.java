package app.injection;

import com.lordalia.app.health.checkapp.fragment.LoginFragment;

/**
 * Esta clase permite inyectar un LoginFragment con las dependencias declaradas
 */
public abstract class LoginFragmentInjector extends ig.a_2.a_3<LoginFragment> {}
