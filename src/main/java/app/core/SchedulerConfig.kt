/*
 * Reads the kotlinx.coroutines.scheduler property once: unset, empty or on enable it, off disables
 * it, and other values throw.
 */
package app.core

object SchedulerConfig {
    @JvmField
    val useScheduler: Boolean = when (val value = System.getProperty("kotlinx.coroutines.scheduler")) {
        null, "", "on" -> true
        "off" -> false
        else -> error("System property 'kotlinx.coroutines.scheduler' has unrecognized value '$value'")
    }
}
