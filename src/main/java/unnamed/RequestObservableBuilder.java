package unnamed;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns a two-step request (build the HttpRequest, then send it and parse the reply) into a cold
 * rx Observable: nothing runs until it is subscribed, and each subscription runs both steps on
 * the subscribing thread. A failure of either step is passed to onError.
 */
public class RequestObservableBuilder<T> {

    public Observable<T> build(final ALFunc1RE<RequestTrigger, HttpRequest> requestFunc,
                               final ALFunc1RE<HttpRequest, T> responseFunc) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                RequestTrigger trigger = new RequestTrigger();
                try {
                    HttpRequest request = requestFunc.call(trigger);
                    if (subscriber.isUnsubscribed() || trigger.isCanceled()) {
                        return;
                    }
                    T result = responseFunc.call(request);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}
