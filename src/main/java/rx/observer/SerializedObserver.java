/*
 * Wraps an Observer so that signals from several threads reach it one at a time and never after a
 * terminal event. A thread that finds no delivery in progress sets emitting and calls downstream
 * directly. A thread that finds one in progress appends its signal to the queue and returns, and
 * the delivering thread drains the queue afterwards. The lock guards emitting and queue, and
 * terminated is volatile so the quick checks outside the lock still see it.
 */
package rx.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
    /**
     * True while one thread owns delivery to downstream; read and written only under the lock.
     */
    public boolean emitting;
    public final Observer<? super T> downstream;
    /**
     * Signals that arrive while another thread is delivering; created on demand with nodes of 4
     * slots and emptied by the drain loop in onNext.
     */
    public AppendOnlyLinkedArrayList<Object> queue;
    public volatile boolean terminated;
    public Disposable upstream;

    public SerializedObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            // Another thread is delivering, so completion is queued; terminated stays false, so
            // later onNext values also queue, behind the completion.
            if (this.emitting) {
                AppendOnlyLinkedArrayList<Object> pending = this.queue;
                if (pending == null) {
                    pending = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = pending;
                }
                pending.add(NotificationLite.complete());
                return;
            }
            // No drain follows, so emitting is never cleared, and terminated makes every later
            // call return early.
            this.terminated = true;
            this.emitting = true;
        }
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable error) {
        if (this.terminated) {
            // Once terminated, an error goes to RxJavaPlugins.onError rather than downstream.
            RxJavaPlugins.onError(error);
            return;
        }
        boolean alreadyTerminated;
        synchronized (this) {
            alreadyTerminated = true;
            if (!this.terminated) {
                // Unlike completion, an error marks terminated at once, so later onNext and
                // onComplete calls are dropped, and the thread now delivering hands the error on.
                if (this.emitting) {
                    this.terminated = true;
                    AppendOnlyLinkedArrayList<Object> pending = this.queue;
                    if (pending == null) {
                        pending = new AppendOnlyLinkedArrayList<>(4);
                        this.queue = pending;
                    }
                    // The error takes the first slot of the queue
                    pending.setFirst(NotificationLite.error(error));
                    return;
                }
                this.terminated = true;
                this.emitting = true;
                alreadyTerminated = false;
            }
        }
        // The outcome is acted on after the lock is released, so neither RxJavaPlugins nor
        // downstream runs while holding it.
        if (alreadyTerminated) {
            RxJavaPlugins.onError(error);
        } else {
            this.downstream.onError(error);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // validate rejects a second subscription: it disposes the new Disposable and keeps the
        // first.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            // Downstream receives this wrapper, so its dispose() reaches the upstream through this
            // class.
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        // Requires onSubscribe to have run first, because upstream is null until then.
        this.upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override
    public void onNext(T value) {
        if (this.terminated) {
            return;
        }
        // A null value cancels the upstream and becomes a NullPointerException error, in line with
        // RxJava 2's rule against null values.
        if (value == null) {
            this.upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            // Another thread is delivering, so the value is queued, and that thread hands it over
            // once its current call returns.
            if (this.emitting) {
                AppendOnlyLinkedArrayList<Object> pending = this.queue;
                if (pending == null) {
                    pending = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = pending;
                }
                pending.add(value);
                return;
            }
            this.emitting = true;
        }
        // Delivered outside the lock so that slow or reentrant downstream code does not block
        // other producers, which queue instead.
        this.downstream.onNext(value);
        boolean done;
        // The whole queue is taken under the lock and delivered outside it. This repeats until the
        // queue is empty or accept returns true.
        do {
            AppendOnlyLinkedArrayList<Object> pending;
            synchronized (this) {
                pending = this.queue;
                done = false;
                if (pending == null) {
                    // emitting is cleared only under the lock after the queue is found empty, so
                    // no producer can queue a value that nobody drains.
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            // accept replays the queued signals in order and returns true when it reaches a
            // completion or error, which ends the loop with emitting left set.
            done = pending.accept(this.downstream);
        } while (!done);
    }
}
