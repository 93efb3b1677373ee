/*
 * Callback for asynchronous IM results: onSuccess receives the value, and onError receives the
 * failure plus a message.
 */
package android.alibaba.openatm.callback;

/**
 * 数据回调
 */
public interface ImCallback<Result> {
    void onSuccess(Result result);

    void onError(Throwable e, String msg);
}
