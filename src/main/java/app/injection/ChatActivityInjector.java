package app.injection;

import com.lordalia.app.health.checkapp.activity.ChatActivity;
import dagger.android.AndroidInjector;

/**
 * Esta clase permite inyectar un ChatActivity con las dependencias declaradas
 */
public abstract class ChatActivityInjector extends AndroidInjector.Builder<ChatActivity> {}
