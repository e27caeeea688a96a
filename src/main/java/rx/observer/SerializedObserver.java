package rx.observer;

import eh.d_2;

import lg.n_2;

/**
 * Serializes calls to the downstream observer. While one thread is emitting, other threads append
 * to the queue, and the emitting thread drains it.
 */
public final class SerializedObserver<T> implements n_2<T>, ng.c_2 {
    public boolean emitting;
    public final n_2<? super T> downstream;
    public eh.a_2<Object> queue;
    public volatile boolean terminated;
    public ng.c_2 upstream;

    public SerializedObserver(n_2<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void a() {
        // This unlocked read of the volatile flag is a fast path. The flag is checked again under
        // the lock.
        if (this.terminated) {
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            if (this.emitting) {
                eh.a_2<Object> pending = this.queue;
                if (pending == null) {
                    pending = new eh.a_2<>(4);
                    this.queue = pending;
                }
                // Completion is queued behind the pending items, so the draining thread handles it
                // after them.
                pending.a(d_2.COMPLETE);
                return;
            }
            this.terminated = true;
            this.emitting = true;
        }
        this.downstream.a();
    }

    @Override
    public void b(Throwable error) {
        if (this.terminated) {
            // Once terminated, an error goes to hh.a_2.c rather than downstream.
            hh.a_2.c(error);
            return;
        }
        boolean alreadyTerminated;
        synchronized (this) {
            alreadyTerminated = true;
            if (!this.terminated) {
                if (this.emitting) {
                    // The flag is set under the lock, so values arriving from now on are rejected
                    // before they reach the queue.
                    this.terminated = true;
                    eh.a_2<Object> pending = this.queue;
                    if (pending == null) {
                        pending = new eh.a_2<>(4);
                        this.queue = pending;
                    }
                    // The error takes the first slot of the queue
                    pending.a[0] = new d_2.b_2(error);
                    return;
                }
                this.terminated = true;
                this.emitting = true;
                alreadyTerminated = false;
            }
        }
        if (alreadyTerminated) {
            hh.a_2.c(error);
        } else {
            this.downstream.b(error);
        }
    }

    @Override
    public void c(ng.c_2 disposable) {
        if (qg.c_2.p(this.upstream, disposable)) {
            this.upstream = disposable;
            // Downstream receives this wrapper, so its d() reaches the upstream through this
            // class.
            this.downstream.c(this);
        }
    }

    @Override
    public void d() {
        this.upstream.d();
    }

    @Override
    public void e(T value) {
        if (this.terminated) {
            return;
        }
        // A null value disposes the upstream and is turned into an error instead of being
        // forwarded.
        if (value == null) {
            this.upstream.d();
            b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.terminated) {
                return;
            }
            if (this.emitting) {
                eh.a_2<Object> pending = this.queue;
                if (pending == null) {
                    pending = new eh.a_2<>(4);
                    this.queue = pending;
                }
                pending.a(value);
                return;
            }
            // This thread now owns emission. Other threads queue their values until emitting is
            // cleared.
            this.emitting = true;
        }
        this.downstream.e(value);
        boolean done;
        // The whole queue is taken under the lock and delivered outside it. This repeats until the
        // queue is empty or d_2.d returns true.
        do {
            eh.a_2<Object> pending;
            synchronized (this) {
                pending = this.queue;
                done = false;
                if (pending == null) {
                    this.emitting = false;
                    return;
                }
                // Detaching the queue lets other threads start a new one while this batch is
                // delivered.
                this.queue = null;
            }
            n_2<? super T> observer = this.downstream;
            Object[] objArr = pending.a;
            // Queued items are stored in chunks of four, the fifth slot links to the next chunk
            outer:
            while (objArr != null) {
                for (int i2 = 0; i2 < 4; i2++) {
                    Object obj = objArr[i2];
                    if (obj == null) {
                        // A null slot marks the end of the items in the chunk.
                        break;
                    }
                    if (d_2.d(obj, observer)) {
                        done = true;
                        break outer;
                    }
                }
                // For example, six queued items fill the first chunk, and slot 4 links to a second
                // chunk holding two items with null in slot 2.
                objArr = (Object[]) objArr[4];
            }
        } while (!done);
    }
}
