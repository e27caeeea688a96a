/*
 * Serializable holder of one integer value, zero by default, with custom text.
 */
package app.health.listeners

import java.io.Serializable

data class GlucometerReading(val value: Int = 0) : Serializable {
    override fun toString(): String = "Glucometer(value=$value)"
}
