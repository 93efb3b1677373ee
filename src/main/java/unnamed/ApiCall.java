package unnamed;

/**
 * One call of an API worker, handed to the step that builds its request. It tells whether the
 * subscriber that asked for the call has gone away.
 */
public class ApiCall {

    private final rx.Subscriber<?> mSubscriber;

    public ApiCall(rx.Subscriber<?> subscriber) {
        mSubscriber = subscriber;
    }

    public boolean isCanceled() {
        return mSubscriber != null && mSubscriber.isUnsubscribed();
    }
}
