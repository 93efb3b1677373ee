package com.alibaba.intl.android.network.task.callback;

import com.alibaba.intl.android.network.task.FileTask;

/**
 * Told of a file transfer's progress: T is what is transferred (a url or a file), R its result.
 */
public interface FileCallback<T, R> {
    void onStart(FileTask task, T target);

    void onUpdate(FileTask task, T target, long total, long current);

    void onSuccess(FileTask task, T target, R result);

    void onFailure(FileTask task, T target, Throwable error);
}
