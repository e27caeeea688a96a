/*
 * Action given to doFinally that calls b() on the stored kf.h_2 whenever the connect Single ends
 * or is disposed.
 */
package bluetooth;

import io.reactivex.functions.Action;

public class ReleaseRunnable implements Action {

    public final kf.h_2 emitter;

    public ReleaseRunnable(ConnectOperation connectOperation, kf.h_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void run() {
        emitter.b();
    }
}
