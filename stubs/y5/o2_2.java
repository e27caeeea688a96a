package y5;

/**
 * Stand-in for the analytics SDK's (play-services-measurement; not served here) memoizing supplier of its inlined Guava for a
 * delegate that is not serializable, under the short name the code uses: asks its delegate once, then lets it go and answers
 * that value from then on.
 */
public class o2_2<T> implements k2_2<T> {
    volatile k2_2<T> delegate;
    T value;

    public o2_2(k2_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T a() {
        if (delegate != null) {
            synchronized (this) {
                if (delegate != null) {
                    value = delegate.a();
                    delegate = null;
                }
            }
        }
        return value;
    }
}
