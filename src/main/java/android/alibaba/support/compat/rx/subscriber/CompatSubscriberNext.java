/*
 * Subscriber base with empty onErrorCompat and onCompleted, so a subclass supplies only onNext;
 * errors and completion are ignored unless overridden.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;

/**
 * 在Subscriber的泛型中定义Subscriber的结果类型
 *
 */
public abstract class CompatSubscriberNext<T> extends AbstractCompatSubscriber<T> {

    @Override
    public void onErrorCompat(RxCompatThrowable e) {
    }

    @Override
    public void onCompleted() {
    }
}
