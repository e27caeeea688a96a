package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineDispatcher

object JobCast : Lambda<Any?>(1), (Any?) -> Any?
{
    /**
     * A non-null value that is not a CoroutineContext.Element throws ClassCastException. Elements
     * other than a CoroutineDispatcher map to null.
     */
    override fun invoke(value: Any?): Any? {
        val element = value as CoroutineContext.Element?
        return if (element is CoroutineDispatcher) element else null
    }
}
