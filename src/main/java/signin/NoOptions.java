package signin;

import java.util.Arrays;

import internal.Equality;

public final class NoOptions implements com.google.android.gms.common.api.a_2.d_2 {
    /**
     * Shared instance; every NoOptions compares equal anyway.
     */
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NoOptions)) {
            return false;
        }
        // Every check compares null with null, so any two NoOptions instances are equal.
        if (!Equality.equal(null, null) || !Equality.equal(null, null) || !Equality.equal(null, null) || !Equality.equal(null, null) || !Equality.equal(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is built only from constants, so it is the same for every instance, matching
        // equals.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
