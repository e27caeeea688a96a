/*
 * Builds the main-thread dispatcher and the Handler factory behind it. createHandler makes async
 * handlers, whose messages are not held back by the looper's synchronization barriers, using the
 * public factory from Android P on and a hidden constructor before it.
 */
package handler.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor

/**
 * Built once when this file's class loads; any Throwable leaves it null.
 */
private val mainDispatcher: DispatcherBase? =
    try {
        HandlerDispatcher(
            createHandler(Looper.getMainLooper(), true), null, false
        )
    } catch (e: Throwable) {
        null
    }

/**
 * With async false a plain Handler is returned on every API level.
 */
fun createHandler(
    looper: Looper,
    async: Boolean
): Handler {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod(
            "createAsync", Looper::class.java
        ).invoke(
            null, looper
        ) as Handler
    } else if (!(async)) {
        return Handler(looper)
    }
    val constructor: Constructor<Handler> = try {
        // Boolean::class.java is the primitive boolean class, matching the constructor's boolean
        // parameter.
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java
        )
    } catch (e: NoSuchMethodException) {
        // Fall back to a plain handler when the async constructor is missing
        return Handler(looper)
    }
    return constructor.newInstance(looper, null, true)
}
