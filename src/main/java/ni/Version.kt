/*
 * Version of three components, each of which must lie in 0 to 255 or construction throws, packed
 * as major shl 16 plus minor shl 8 plus patch. Ordering, equality and hash all use that number, so
 * 1.5.30 packs to 66846 and sorts below 1.6.0 at 67072.
 */
package ni

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    val packed: Int

    init {
        if (major !in 0..255 || minor !in 0..255 || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
        packed = (major shl 16) + (minor shl 8) + patch
    }

    override operator fun compareTo(other: Version) = packed - other.packed

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = other as? Version ?: return false
        return packed == otherVersion.packed
    }

    override fun hashCode(): Int = packed

    override fun toString() = "$major.$minor.$patch"

    companion object {
        val DEFAULT_VERSION       = Version(1, 5, 30)
    }
}
