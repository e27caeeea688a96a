package holder;

import state.ResultState;

/**
 * Holds one ResultState; the final field cannot be reassigned after construction.
 */
public class StateHolder {
    public final ResultState state;

    public StateHolder(ResultState state) {
        this.state = state;
    }
}
