/*
 * Computes a value on first read and keeps it, with ResourceHelper.CLOCK_INSTANCE marking the
 * not-yet-computed state. The initializer is dropped after its single run, a null result still
 * counts as computed, and toString never triggers the computation.
 */
package ni

import app.helpers.ResourceHelper
import java.io.Serializable

class LazyValue<out T>(initializer:  () -> T) : LazyHolder<T>, Serializable  {

    private var initializer: (() -> T)? = initializer
    private var storedValue: Any? = ResourceHelper.CLOCK_INSTANCE

    override val value: T
        get() {
            if (storedValue === ResourceHelper.CLOCK_INSTANCE) {
                storedValue = initializer!!.invoke()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return storedValue as T
        }

    override fun toString(): String = if (storedValue !== ResourceHelper.CLOCK_INSTANCE) value.toString() else "Lazy value not initialized yet."
}
