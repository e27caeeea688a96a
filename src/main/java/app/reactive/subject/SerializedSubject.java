/*
 * Lets signals from many threads reach a wrapped FlowableProcessor one at a time. A caller that
 * finds emitting false under the monitor delivers its signal directly. Callers that arrive while
 * another is emitting append their signal to an AppendOnlyList instead. onNext and onSubscribe
 * drain that list after their direct delivery, until it is empty. done is volatile, read without
 * the lock as a fast path and read again inside it. Subscribers attach to the wrapped processor
 * directly.
 */
package app.reactive.subject;

import util.AppendOnlyList;
import util.Signal;

import cancellation.DisposableToken;
import observables.Anchor;
import plugins.ErrorHandler;

public final class SerializedSubject <T> extends FlowableProcessor<T> {
    public boolean emitting;
    public AppendOnlyList<Object> queue;
    /**
     * Set once under the monitor by onComplete or onError. After that, items are dropped,
     * subscriptions are disposed and errors go to ErrorHandler.
     */
    public volatile boolean done;
    public final FlowableProcessor<T> downstream;

    public SerializedSubject(FlowableProcessor<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            // When another thread is emitting, completion is queued as a marker, and that thread
            // delivers it while draining.
            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<Object>(4);
                    queue = q;
                }
                q.add(Signal.COMPLETE);
                return;
            }
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            ErrorHandler.onError(e);
            return;
        }
        // reportError is true when another terminal signal set done between the unlocked check and
        // the lock.
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    AppendOnlyList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyList<Object>(4);
                        queue = q;
                    }
                    Signal.ErrorSignal o = new Signal.ErrorSignal(e);
                    // the error replaces the first queued entry so it is delivered ahead of pending items
                    q.head[0] = o;
                    return;
                }
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            ErrorHandler.onError(e);
            return;
        }

        downstream.onError(e);
    }

    @Override
    public void onSubscribe(DisposableToken  subscription) {
        boolean cancel;
        if (!done) {
            synchronized (this) {
                // cancel records whether termination won the race. If it did, the subscription is
                // disposed instead of forwarded.
                cancel = done;
                if (!done) {
                    if (emitting) {
                        AppendOnlyList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyList<Object>(4);
                            queue = q;
                        }
                        q.add(new Signal.SubscriptionSignal(subscription));
                        return;
                    }
                    emitting = true;
                }
            }
        } else {
            cancel = true;
        }
        if (cancel) {
            subscription.dispose();
        } else {
            downstream.onSubscribe(subscription);
            drainQueue();
        }
    }

    @Override
    public void onNext(T t) {
        // Items that arrive after termination are dropped without any report.
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyList<Object>(4);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }

        // Delivery happens outside the lock, and then the signals other threads queued meanwhile
        // are drained.
        downstream.onNext(t);
        drainQueue();
    }
    @Override
    public void subscribeActual(Anchor<? super T> s) {
       downstream.subscribe(s);
    }

    @SuppressWarnings("unchecked")
    public void drainQueue() {
        outer:
        for (;;) {
            AppendOnlyList<Object> q;
            // The whole list is taken and cleared under the lock, so signals arriving during
            // delivery go into a fresh list for the next round. When none is left, emitting is
            // cleared under the same lock, so no queued signal is left behind.
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            // chunks hold 4 entries, the fifth slot links to the next chunk
            for (Object[] chunk = q.head; chunk != null; chunk = (Object[]) chunk[4]) {
                for (int i = 0; i < 4; i++) {
                    Object o = chunk[i];
                    // A null slot marks the unfilled rest of a chunk.
                    if (o == null) {
                        break;
                    }
                    // A terminal entry is delivered and the outer loop then takes the queue again,
                    // so nothing after it in this list is delivered. For [a, b, COMPLETE] the
                    // calls are onNext(a), onNext(b), onComplete, and the next round finds null
                    // and clears emitting.
                    if (o == Signal.COMPLETE) {
                        downstream.onComplete();
                        continue outer;
                    } else if (o instanceof Signal.ErrorSignal) {
                        downstream.onError(((Signal.ErrorSignal) o).error);
                        continue outer;
                    } else if (o instanceof Signal.SubscriptionSignal) {
                        downstream.onSubscribe(((Signal.SubscriptionSignal) o).token);
                    } else {
                        downstream.onNext((T) o);
                    }
                }
            }
        }
    }
}
