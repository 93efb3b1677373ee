package com.alibaba.intl.android.network.task;

import com.alibaba.intl.android.network.NetworkTrackListener;

/**
 * A file download from a url.
 */
public interface FileDownloadTask extends FileTask {
    /**
     * Sets the url to download; the listener is told of tracking events of the transfer.
     */
    void setDownloadUrl(String url, NetworkTrackListener listener);
}
