/*
 * Serializable pair of oximeter and pulse integers, both defaulting to zero.
 */
package app.health.listeners

import java.io.Serializable

data class OxyMeasurement(
    val oximeter: Int = 0,
    val pulse: Int = 0
) : Serializable {
    override fun toString(): String = "OxyMeasurment(oximeter=$oximeter, pulse=$pulse)"
}
