package b5;

/**
 * Stand-in for Google's data-transport SynchronizationGuard (not served here), under the short name the code uses.
 */
public interface b_2 {
    /** A piece of work run while the guard is held. */
    interface a_2 {
        /**
         * Returns Object here, whereas the real CriticalSection is generic in its result.
         */
        Object c();
    }
}
