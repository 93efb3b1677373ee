/*
 * Unchecked exception that AbstractCompatSubscriber hands to onErrorCompat; all four constructors
 * just pass message and cause on to RuntimeException.
 */
package android.alibaba.support.compat.rx;

/**
 * 异常处理
 */
public class RxCompatThrowable extends RuntimeException{
    public RxCompatThrowable() {
        super();
    }

    public RxCompatThrowable(String detailMessage) {
        super(detailMessage);
    }

    public RxCompatThrowable(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RxCompatThrowable(Throwable throwable) {
        super(throwable);
    }
}
