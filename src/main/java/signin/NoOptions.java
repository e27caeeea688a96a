/*
 * Options singleton for the sign-in API with no fields, so every NoOptions equals every other and
 * all share one fixed hash code.
 */
package signin;

import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class NoOptions implements com.google.android.gms.common.api.Api.ApiOptions {
    public static final signin.NoOptions INSTANCE = new signin.NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof signin.NoOptions)) {
            return false;
        }
        // Each comparison is null against null, which is equal, so this branch never returns false
        // and any NoOptions equals this one.
        if (!Objects.equal(null, null) || !Objects.equal(null, null) || !Objects.equal(null, null) || !Objects.equal(null, null) || !Objects.equal(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The array holds only constants, so every instance hashes the same, which agrees with
        // equals.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
