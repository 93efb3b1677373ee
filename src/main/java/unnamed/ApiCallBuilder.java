package unnamed;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import rx.Observable;
import rx.Subscriber;

/**
 * Turns an API call written as two steps into an Observable: on subscription the first step builds
 * the request (T), the second sends it and parses the reply, which is emitted once. A failure of
 * either step reaches the subscriber as onError.
 */
public class ApiCallBuilder<T> {

    @SuppressWarnings("unchecked")
    public <R> Observable<R> toObservable(final ALFunc1RE<ApiCall, T> buildRequest, final ALFunc1RE<T, ?> execute) {
        return Observable.create(new Observable.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> subscriber) {
                ApiCall apiCall = new ApiCall(subscriber);
                R result;
                try {
                    T request = buildRequest.call(apiCall);
                    if (apiCall.isCanceled()) {
                        return;
                    }
                    result = (R) execute.call(request);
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
