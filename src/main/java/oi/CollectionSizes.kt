/*
 * Returns an Iterable's size by casting it to Collection, throwing ClassCastException otherwise.
 */
package oi

import app.math.MiscUtils

internal open class CollectionSizes : MiscUtils() {
    companion object {
        internal fun collectionSize(iterable: Iterable<*>, i: Int): Int {
              return (iterable as Collection<*>).size
        }
    }
}
