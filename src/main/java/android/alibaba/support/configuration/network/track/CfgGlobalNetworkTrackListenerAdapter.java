package android.alibaba.support.configuration.network.track;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;

import unnamed.HttpRequest;
import unnamed.RequestInfo;

/**
 * Lets the request delegates of the API engine report to the app's network track listener: each
 * request's track info becomes one network profile. The delegates fill the info fields with the
 * metrics (path: round trip in ms, content type: speed, charset: request size, accept: response
 * size, token: api name or trace id).
 */
public class CfgGlobalNetworkTrackListenerAdapter implements OnRequestTrackInfoListener {

    static final String CHANNEL = "http2";

    private final NetworkTrackListener mTrackListener;

    /**
     * @param trackListener the listener the profiles go to; with null, nothing is reported
     */
    public CfgGlobalNetworkTrackListenerAdapter(NetworkTrackListener trackListener) {
        mTrackListener = trackListener;
    }

    @Override
    public void onTrack(RequestInfo requestInfo) {
        if (mTrackListener == null || requestInfo == null) {
            return;
        }
        String host = requestInfo.getHost();
        String path = "";
        HttpRequest request = requestInfo.getRequest();
        String url = request != null ? request.getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(uri.getHost())) {
                host = uri.getHost();
            }
            if (uri.getPath() != null) {
                path = uri.getPath();
            }
        }
        Throwable error = requestInfo.getError();
        String errorText = "";
        String errorCode = "";
        if (error != null) {
            errorText = error.getMessage() != null ? error.getMessage() : error.toString();
            errorCode = error.getClass().getSimpleName();
        }
        mTrackListener.networkProfile(requestInfo.getToken(), host, path, requestInfo.getPath(),
                String.valueOf(requestInfo.isSuccess()), requestInfo.getSessionId(),
                requestInfo.getContentType(), requestInfo.getCharset(), requestInfo.getAccept(), "0",
                CHANNEL, errorText, errorCode, requestInfo.getOperation(), requestInfo.getLanguage());
    }
}
