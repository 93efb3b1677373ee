package android.alibaba.support.compat.rx.presenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters running Rx requests for a screen: each request is kept with
 * goSubscription and all still running are cancelled when the screen goes, in onViewerDestroy.
 */
public class RxBasePresenter {

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public RxBasePresenter() {
    }

    protected void goSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (mSubscriptions.isUnsubscribed()) {
            // The screen is gone: nothing more may reach it.
            subscription.unsubscribe();
            return;
        }
        mSubscriptions.add(subscription);
    }

    public void onViewerDestroy() {
        mSubscriptions.unsubscribe();
    }
}
