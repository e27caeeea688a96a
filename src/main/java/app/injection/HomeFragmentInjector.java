package app.injection;

import com.lordalia.app.health.checkapp.fragment.HomeFragment;

/**
 * Esta clase permite inyectar un HomeFragment con las dependencias declaradas
 */
public abstract class HomeFragmentInjector extends ig.a_2.a_3<HomeFragment> {}
