/*
 * Binds a list node to its job and always reports itself active with no list. When this node is
 * the job's entire state, d() swaps in the shared empty active state by compare-and-set.
 */
package app.core

abstract class JobNode<out J : m0_2>(
    @JvmField val job: J
) : ThrowableHandler(), b0_2, i0_2 {
    override fun a(): Boolean = true

    override fun b(): w0_2? = null

    // remove this node from the job's state
    override fun d() {
        val support = job as JobSupport
        while (true) {
            val state = support.w()
            if (state !is JobNode<*>) {
                if (state is i0_2 && state.b() != null) {
                    l()
                }
                return
            }
            if (state !== this) {
                return
            }
            val updater = JobSupport.a_5
            val empty = ResultCodes.trueBox
            var replaced: Boolean
            // The swap is retried only while the state still holds this node. A changed state
            // exits with replaced false, and the outer loop then re-reads the state.
            while (true) {
                if (updater.compareAndSet(support, state, empty)) {
                    replaced = true
                    break
                }
                if (updater.get(support) !== state) {
                    replaced = false
                    break
                }
            }
            if (replaced) {
                return
            }
        }
    }
}
