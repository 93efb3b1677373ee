/*
 * Subscriber base with empty onNext and onErrorCompat, so a subclass supplies only onCompleted;
 * items and errors are dropped unless overridden.
 */
package android.alibaba.support.compat.rx.subscriber;

import android.alibaba.support.compat.rx.RxCompatThrowable;

/**
 * 
 * @description：在Subscriber的泛型中定义Subscriber的结果类型
 */
public abstract class CompatSubscriberCompleted<T> extends AbstractCompatSubscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onErrorCompat(RxCompatThrowable e) {
    }
}
