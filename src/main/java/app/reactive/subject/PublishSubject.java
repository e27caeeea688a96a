/*
 * Sends each received item to every subscriber registered at that moment, then delivers an error
 * or completion and enters a terminated state. The subscribers are kept in an array inside an
 * AtomicReference. subscribeActual and remove replace that array with a copy through
 * compare-and-set retry loops. Subscribers that arrive after termination receive the stored error,
 * or completion if there is no error. Each PublishSubscription is an AtomicBoolean disposed flag
 * that removes itself from its parent when disposed.
 */
package app.reactive.subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cancellation.DisposableToken;
import observables.Anchor;
import plugins.ErrorHandler;
import util.Checks;

public final class PublishSubject <T>  extends  FlowableProcessor<T> {

    public final AtomicReference<PublishSubscription<T>[]> subscribers;

    /**
     * TERMINATED and EMPTY are both empty arrays but distinct instances, and the code tells them
     * apart only by reference identity.
     */
    @SuppressWarnings("rawtypes")
    public static final PublishSubscription[] TERMINATED = new PublishSubscription[0];

    @SuppressWarnings("rawtypes")
    public static final PublishSubscription[] EMPTY = new PublishSubscription[0];
    public Throwable error;

    public PublishSubject() {
        subscribers = new AtomicReference<>(EMPTY);
    }

    @Override
    public void onError(Throwable e) {
        Checks.requireNonNull(e, "onError called with a null Throwable.");
        if (subscribers.get() == TERMINATED) {
            ErrorHandler.onError(e);
            return;
        }

        // The error is written before getAndSet publishes TERMINATED, so a subscribeActual that
        // later reads TERMINATED sees it.
        error = e;

        for (PublishSubscription<T> subscribe : subscribers.getAndSet(TERMINATED)) {
            // Subscribers that are already disposed do not get the error, and it goes to
            // ErrorHandler instead.
            if(subscribe.get()){
                ErrorHandler.onError(e);
            }else {
                subscribe.downstream.onError(e);
            }
        }
    }

    @Override
    public void onNext(T t) {
        Checks.requireNonNull(t, "onNext called with a null value.");
        // The loop works on a snapshot of the array: subscribers added during it miss this item,
        // and disposed ones are skipped.
        for (PublishSubscription<T> subscribe : subscribers.get()) {
            if(!subscribe.get()) {
                subscribe.downstream.onNext(t);
            }
        }
    }

    @Override
    public void onSubscribe(DisposableToken  subscription) {
       // Once terminated, any incoming subscription is disposed. Before that, it is ignored.
       if(subscribers.get() == TERMINATED){
           subscription.dispose();
       }
    }

    @Override
    public void onComplete() {
        if (subscribers.get() == TERMINATED) {
            return;
        }

        // getAndSet delivers completion only once: a racing second call gets the empty TERMINATED
        // array back and loops over nothing.
        for (PublishSubscription<T> subscribe : subscribers.getAndSet(TERMINATED)) {
            if(!subscribe.get()){
                subscribe.downstream.onComplete();
            }
        }
    }

    @Override
    public void subscribeActual(Anchor<? super T> downstream) {
        PublishSubscription<T> ps = new PublishSubscription<T>(downstream, this);
        // The downstream can dispose during onSubscribe, before ps is in the array. Then remove
        // finds nothing, so the check after adding removes it again.
        downstream.onSubscribe(ps);
        boolean added;
        for (;;) {
            PublishSubscription<T>[] a = subscribers.get();
            if (a == TERMINATED) {
                added = false;
                break;
            }

            int n = a.length;
            @SuppressWarnings("unchecked")
            PublishSubscription<T>[] b = new PublishSubscription[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;
            if (subscribers.compareAndSet(a, b)) {
                added = true;
                break;
            }
        }
        if (added) {
            if (ps.get()) {
                remove(ps);
            }
        } else {
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
    @SuppressWarnings("unchecked")
    public void remove(PublishSubscription<T> ps) {
        for (;;) {
            PublishSubscription<T>[] a = subscribers.get();
            if (a == TERMINATED || a == EMPTY) {
                return;
            }

            int n = a.length;
            int j = -1;

            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            PublishSubscription<T>[] b;
            // Removing the only entry gives back the shared EMPTY. Otherwise the entries around j
            // are copied: for [x, ps, y] with j = 1, x goes to b[0] and y to b[1].
            if (n == 1) {
                b = (PublishSubscription<T>[]) EMPTY;
            } else {
                b = new PublishSubscription[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }
            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }
    public static final class PublishSubscription<T> extends AtomicBoolean implements DisposableToken {

        public final Anchor<? super T> downstream;
        public final PublishSubject<T> parent;

        public PublishSubscription(Anchor<? super T> downstream, PublishSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // compareAndSet makes sure remove runs at most once, however many times dispose is
            // called.
            if(compareAndSet(false, true)){
                parent.remove(this);
            }
        }
        @Override
        public boolean isDisposed() {
            return get();
        }
    }
}
