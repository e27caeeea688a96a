package rx.observer;

import app.core.q0_2;

import java.util.concurrent.atomic.AtomicReference;

import lg.n_2;

/**
 * Both methods are final, so subclasses always go through the shared upstream reference.
 */
public abstract class AbstractObserver<T> implements n_2<T>, ng.c_2 {
    public final AtomicReference<ng.c_2> upstream = new AtomicReference<>();

    @Override
    public final void c(ng.c_2 disposable) {
        q0_2.n(this.upstream, disposable, getClass());
    }

    @Override
    public final void d() {
        qg.c_2.c(this.upstream);
    }
}
