/*
 * Abstract linked-list node that is also a function taking a Throwable.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.core

abstract class ThrowableHandler : kotlinx.coroutines.internal.LockFreeLinkedListNode(), (Throwable) -> Unit {

    abstract fun handleException(value: Throwable)
}
