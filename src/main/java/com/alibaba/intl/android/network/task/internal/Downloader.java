/*
 * Turns a handle of type T into a download resource, possibly throwing IOException.
 */
package com.alibaba.intl.android.network.task.internal;

import java.io.IOException;

import unnamed.DownloadResource;

public interface Downloader<T>  {
    DownloadResource createResource(T handle) throws IOException;
}
