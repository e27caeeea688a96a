/*
 * Maps the single success value of a source to a Link and relays that Link's items, error and
 * completion to the downstream. subscribeActual gives the FlatMapSubscriber to the downstream as
 * its handle, then subscribes it to the source. On success the subscriber subscribes itself to the
 * mapped Link, so one object serves both stages and keeps only the newest upstream handle.
 */
package app.reactive.single;

import app.device.MeterProtocol;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import streams.Link;
import streams.Payload;
import streams.Sink2;
import streams.StreamObserver;
import streams.SuccessObserver;

import handles.DisposableHandle;

import functions.Mapper;

import internal.HandleHelper;

public final class SingleFlatMapPublisher<T, R>  extends Payload<R>{

    public final Sink2<T> source;
    public final Mapper<? super T, ? extends Link<? extends R>> mapper;

    public SingleFlatMapPublisher(Sink2<T> source, Mapper <? super T, ? extends Link<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(StreamObserver<? super R> downstream) {
        FlatMapSubscriber<T, R> parent = new FlatMapSubscriber<T, R>(downstream, mapper);
        downstream.onSubscribe(parent);
        source.subscribe(parent);
    }

    public static  final class FlatMapSubscriber<T, R> extends AtomicReference<DisposableHandle>
            implements SuccessObserver<T>, StreamObserver<R>, DisposableHandle {
        public final StreamObserver<? super R> downstream;
        public final Mapper<? super T, ? extends Link<? extends R>> mapper;
        public FlatMapSubscriber(StreamObserver<? super R> downstream
                , Mapper<? super T, ? extends Link<? extends R>> mapper
        ) {
            this.downstream = downstream;
            this.mapper = mapper;
        }


        @Override
        public void onSuccess(T value) {
            Link<? extends R> p;
            try {
                // A null mapper result becomes a NullPointerException with this message, and the
                // catch below handles it like a mapper exception.
                p = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                // The throwable is first passed to MeterProtocol.throwIfFatal. If that returns,
                // the error goes downstream and no Link is subscribed.
                MeterProtocol.throwIfFatal(e);
                onError(e);
                return;
            }
            // Subscribing this object means the Link's onSubscribe replaces the source's handle,
            // and its signals reach the onNext, onError and onComplete methods below.
            p.subscribe(this);
        }
        @Override
        public void onError(Throwable   e) {
            downstream.onError(e);

        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(DisposableHandle  c) {
            // The handle replaces the one before (source's, then the mapped Link's) so dispose()
            // reaches the current upstream.
            HandleHelper.replace(this, c);
        }
        @Override
        public void onNext(R  t) {
            downstream.onNext(t);
        }

        @Override
        public void dispose() {
            HandleHelper.dispose(this);
        }
    }
}
