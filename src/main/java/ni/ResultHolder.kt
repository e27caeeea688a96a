/*
 * Wraps failures in Failure, which compare by their exception; exceptionOrNull returns the wrapped
 * exception for a Failure and null for anything else, null included.
 */
package ni

import java.io.Serializable

internal class ResultHolder<out T> : Serializable  {

    companion object {
        internal fun exceptionOrNull(value: Any?): Throwable? =
            (value as? Failure)?.exception
    }

    class Failure(
        val exception: Throwable
    ) : Serializable  {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
