/*
 * Uploads a resource either synchronously, returning a result of type T, or asynchronously through
 * a file callback, and can be cancelled. The string constants are shared error messages for
 * conversion failures, invalid responses, bad formats and oversized files.
 */
package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.IOException;

import unnamed.DownloadResource;

public interface UploadHandler<T> {
    String _CONVERT_RESPONSE_ERROR = "convert response to object error";
    String _RESPONSE_NOT_VALID_ERROR = "response is empty or response code not 200 ";
    String _FILE_FORMAT_ERROR = "The file format invalid";
    String _FILE_SIZE_ERROR = "The file size is over maximum limit.";

    T doUpload(DownloadResource source) throws IOException;

    void doUpload(DownloadResource source, FileCallback<File, T> callback);

    void doUpload(DownloadResource source, int noUse, FileCallback<File, T> callback);

    void cancel();
}
