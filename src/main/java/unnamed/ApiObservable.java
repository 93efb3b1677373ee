package unnamed;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns the two steps of an API call into an Observable: on subscribe, buildRequest makes the
 * HttpRequest from an ApiInput and execute sends it and parses the reply into T, which is emitted
 * once. Whatever either step throws goes to onError. Nothing runs before subscription.
 */
public class ApiObservable<T> {

    public Observable<T> create(final ALFunc1RE<ApiInput, HttpRequest> buildRequest,
                                final ALFunc1RE<HttpRequest, T> execute) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T result;
                try {
                    HttpRequest request = buildRequest.call(new ApiInput());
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
}
