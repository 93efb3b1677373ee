/*
 * Callback that receives the tracking information collected for a request.
 */
package com.alibaba.intl.android.network.http2.track.request;

import unnamed.RequestInfo;

public interface OnRequestTrackInfoListener {
    void onTrack(RequestInfo requestInfo);
}
