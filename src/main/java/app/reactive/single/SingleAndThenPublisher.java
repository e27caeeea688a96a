/*
 * Runs a source task and, once it completes, subscribes the same observer to a follow-up Link. The
 * downstream sees the follow-up's items and completion. subscribeActual hands one
 * AndThenSubscriber to the downstream as its handle, then subscribes it to the source. The
 * subscriber holds the current upstream handle in its own AtomicReference. Errors from either
 * stage go straight to the downstream.
 */
package app.reactive.single;

import java.util.concurrent.atomic.AtomicReference;

import handles.DisposableHandle;
import internal.HandleHelper;
import streams.CompletionObserver;
import streams.JsonResultTask;
import streams.Link;
import streams.Payload;
import streams.StreamObserver;

public final class SingleAndThenPublisher<R> extends Payload<R> {

    public final JsonResultTask source;
    public final Link<? extends R> next;

    public SingleAndThenPublisher(JsonResultTask source, Link<? extends R> next) {
        this.source = source;
        this.next = next;
    }

    @Override
    public void subscribeActual(StreamObserver<? super R> observer) {
        AndThenSubscriber<R> subscriber = new AndThenSubscriber<R>(observer, next);
        // The downstream gets its handle before the source starts, so it can dispose before any
        // signal arrives.
        observer.onSubscribe(subscriber);
        source.subscribe(subscriber);

    }

    public static final class AndThenSubscriber<R>
            extends AtomicReference<DisposableHandle>
            implements StreamObserver<R>, CompletionObserver, DisposableHandle{

        public Link<? extends R> next;
        public final StreamObserver<? super R> downstream;

        public AndThenSubscriber(StreamObserver<? super R> observer
                , Link<? extends R> next
        ) {
            this.next = next;
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(DisposableHandle  disposable) {
            // The handle replaces the one before (source's, then next's) so dispose() reaches the
            // current upstream.
            HandleHelper.replace(this, disposable);
        }
        @Override
        public void onNext(R  Result) {
            downstream.onNext(Result);
        }
        @Override
        public void onError(Throwable  error) {
            downstream.onError(error);
        }
        @Override
        public void onComplete() {
            // next is cleared before the follow-up is subscribed, so the follow-up's completion
            // takes the null branch and ends the stream. For example, the source completes, then
            // next is set to null and p is subscribed; p's completion then calls
            // downstream.onComplete.
            Link<? extends R> p = next;
            if(p == null){
                downstream.onComplete();
            }else {
                next = null;
                p.subscribe(this);
            }
        }
        @Override
        public void dispose() {
            HandleHelper.dispose(this);
        }
    }
}
