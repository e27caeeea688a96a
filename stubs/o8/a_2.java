package o8;

/**
 * Stand-in for Firebase's Deferred (not served here), under the short name the code uses: a component that may become
 * available later. Handlers (a_3) are given its provider once it is.
 */
public interface a_2<T> {

    /** Stand-in for Deferred.DeferredHandler: called with the provider once the component is available. */
    interface a_3 {
        void a(b_2 provider);
    }
}
