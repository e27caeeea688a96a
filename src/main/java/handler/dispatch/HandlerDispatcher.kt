/*
 * Runs coroutine blocks by posting them to an Android Handler. A default flavour always posts,
 * while the immediate flavour runs a block inline when already on the handler's looper thread;
 * both share one handler and compare equal.
 */
package handler.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches execution onto Android [Handler].
 */
class HandlerDispatcher internal constructor(
    /**
     * Returns the handler for this dispatcher.
     */
    val handler: Handler,
    /**
     * Returns the name of this dispatcher, if any.
     */
    val name: String?,
    internal val invokeImmediately: Boolean
) : DispatcherBase() {
    /**
     * For a default dispatcher, immediate builds a second one with invokeImmediately true, whose
     * _immediate and immediate are itself, so the chain stops after one step.
     */
    @Volatile
    private var _immediate: HandlerDispatcher? =
        if (invokeImmediately) this else null

    /**
     * Returns a dispatcher that invokes callbacks immediately when it can safely do so.
     */
    override val immediate: HandlerDispatcher =
        _immediate ?: HandlerDispatcher(handler, name, true).also { _immediate = it }

    /**
     * Equality and hash use only the handler's identity, ignoring name and flavour.
     */
    override fun equals(other: Any?): Boolean {
        return other is HandlerDispatcher && other.handler === handler
    }

    override fun hashCode(): Int = System.identityHashCode(handler)

    @OptIn(InternalCoroutinesApi::class)
    override fun toString(): String {
        return toStringInternalImpl()
            ?: (name ?: handler.toString()) + (if (invokeImmediately) ".immediate" else "")
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * Default flavour: always true, so every block is posted. Immediate flavour on the handler's
     * own thread: false, so the coroutine resumes inline.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }
}
