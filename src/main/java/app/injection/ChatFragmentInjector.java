package app.injection;

import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un ChatFragment con las dependencias declaradas
 */
public abstract class ChatFragmentInjector extends AndroidInjector.Builder<ChatFragment> {}
