package app.injection;

import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un ChatMessageFragment con las dependencias declaradas
 */
public abstract class ChatMessageFragmentInjector extends AndroidInjector.Builder<ChatMessageFragment> {}
