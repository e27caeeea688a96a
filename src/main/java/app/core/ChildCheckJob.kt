package app.core

/**
 * The init block runs before rootReached is initialised, so z(parent) has already been called when
 * findRoot() walks the chain.
 */
open class ChildCheckJob(parent: m0_2?) : JobSupport(true) {
    init {
        z(parent)
    }

    @JvmField
    val rootReached: Boolean = findRoot()

    // Walks up the parent chain and reports whether any parent job answers q() with true.
    private fun findRoot() : Boolean {
        // If u() is not an i_2, or any link has a null job, the walk stops and reports false.
        val handle = u()
        val p = (handle as? i_2) ?: return false
        var proc = p.job as JobSupport? ?: return false
        while (true) {
            if (proc.q()) return true
            val h = proc.u() as? i_2 ?: return false
            proc = h.job as JobSupport? ?: return false
        }
    }

    override fun q(): Boolean = rootReached
}
