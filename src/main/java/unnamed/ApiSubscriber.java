package unnamed;

import rx.Subscriber;

/**
 * The subscriber of an API call's Observable. ApiCallChain hands the one that subscribed to the
 * call's first step.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public ApiSubscriber() {
        super();
    }

    protected ApiSubscriber(Subscriber<?> subscriber) {
        super(subscriber);
    }
}
