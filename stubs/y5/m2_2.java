package y5;

import java.io.Serializable;

/**
 * Stand-in for the analytics SDK's (play-services-measurement; not served here) serializable memoizing supplier of its inlined
 * Guava, under the short name the code uses: asks its delegate once and answers that value from then on.
 */
public class m2_2<T> implements k2_2<T>, Serializable {
    final k2_2<T> delegate;
    transient volatile boolean initialized;
    transient T value;

    public m2_2(k2_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T a() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.a();
                    initialized = true;
                }
            }
        }
        return value;
    }
}
