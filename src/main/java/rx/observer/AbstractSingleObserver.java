/*
 * Base RxJava SingleObserver that holds its upstream Disposable in an atomic reference, accepts it
 * once through setOnce, and cancels it in dispose(); subclasses supply onSuccess and onError.
 */
package rx.observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;

public abstract class AbstractSingleObserver<T> implements SingleObserver<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable disposable) {
        EndConsumerHelper.setOnce(this.upstream, disposable, getClass());
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.upstream);
    }
}
