/*
 * Mutable Serializable holder of Sys, Dia and pulse integers, all defaulting to zero.
 */
package app.health.listeners

import java.io.Serializable

data class BloodPressureMeasurement2(
    var Sys: Int = 0,
    var Dia: Int = 0,
    var pulse: Int = 0
) : Serializable {
    override fun toString(): String = "Measurment(Sys=$Sys, Dia=$Dia, pulse=$pulse)"
}
