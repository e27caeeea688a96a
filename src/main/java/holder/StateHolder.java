package holder;

import kotlinx.coroutines.Incomplete;

/**
 * Holds one Incomplete state; the final field cannot be reassigned after construction.
 */
public class StateHolder {
    public final Incomplete state;

    public StateHolder(Incomplete state) {
        this.state = state;
    }
}
