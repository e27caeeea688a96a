package app.core

/**
 * Subclasses can also be called directly as a (Throwable) -> Unit.
 */
abstract class ThrowableHandler : dj.e_2(), (Throwable) -> Unit {

    abstract fun handleException(value: Throwable)
}
