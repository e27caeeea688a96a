/*
 * Internal singleton object whose toString always returns the text kotlin.Unit.
 */
package ni

internal object UnitValue  {
    override fun toString(): String = "kotlin.Unit"
}
