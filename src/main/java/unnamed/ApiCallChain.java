package unnamed;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import rx.Observable;
import rx.Subscriber;

/**
 * Chains the two steps of an API call into an Observable: on subscribe, the first step builds the
 * HttpRequest (it gets the subscriber, e.g. to see whether it is still subscribed), the second
 * sends it and parses the reply into R, which is emitted once. Whatever a step throws goes to
 * onError. Nothing runs before subscription.
 */
public class ApiCallChain<T> {

    public <R> Observable<R> chain(final ALFunc1RE<ApiSubscriber, HttpRequest> buildRequest,
                                   final ALFunc1RE<HttpRequest, R> execute) {
        return Observable.create(new Observable.OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> subscriber) {
                R result;
                try {
                    HttpRequest request = buildRequest.call(new ForwardingSubscriber<R>(subscriber));
                    result = execute.call(request);
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                    return;
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Shares the subscription of the real subscriber and passes its events on.
     */
    private static class ForwardingSubscriber<R> extends ApiSubscriber<R> {
        private final Subscriber<? super R> mActual;

        ForwardingSubscriber(Subscriber<? super R> actual) {
            super(actual);
            mActual = actual;
        }

        @Override
        public void onCompleted() {
            mActual.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            mActual.onError(e);
        }

        @Override
        public void onNext(R r) {
            mActual.onNext(r);
        }
    }
}
