package unnamed;

/**
 * Handed to the build step of a RequestObservableBuilder request; it tells the step whether the
 * subscriber still wants the result.
 */
public class RequestTrigger {

    private volatile boolean mCanceled;

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        mCanceled = true;
    }
}
