package com.alibaba.mobileim.channel.event;

/**
 * Result of an asynchronous IM request: success with its results, failure with a code, or progress.
 */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
