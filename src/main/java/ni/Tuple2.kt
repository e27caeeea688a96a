/*
 * Immutable Serializable pair of two values, printed as (first, second).
 */
package ni

import java.io.Serializable

data class Tuple2<out A, out B> (val first: A, val second: B) : Serializable  {
    override fun toString(): String = "($first, $second)"
}
