package android.alibaba.support.startup.impl;

import android.alibaba.support.configuration.network.track.CfgGlobalNetworkTrackListener;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

import com.alibaba.intl.android.network.HttpRequestConfig;
import com.alibaba.intl.android.network.NetworkTrackListener;

import unnamed.ApiEnvironment;
import unnamed.HttpRequestClient;

/**
 * Start-up module that builds the network environment: it creates the app's network track
 * listener (handed on to the engines and the app before the module runs), attaches it to the
 * request client, switches request tracking on and configures the request client. The support
 * module runs the app's network set-up when it starts and releases waiting requests when it ends.
 */
public class AppNetworkModule extends AbstractStartUpModule {

    private final boolean mHttpsHookEnabled;

    private final CfgGlobalNetworkTrackListener mTrackListener = new CfgGlobalNetworkTrackListener();

    public AppNetworkModule(Context context, boolean httpsHookEnabled) {
        super(context, "AppNetworkModule");
        mHttpsHookEnabled = httpsHookEnabled;
    }

    public NetworkTrackListener getTrackListener() {
        return mTrackListener;
    }

    @Override
    public void doInit() {
        HttpRequestClient.setNetworkTrackListener(mTrackListener);
        ApiEnvironment.getInstance().getConfig().setTrackingEnabled(true);
        setHttpClientConfig();
    }

    /**
     * Configures the request client: the HTTPS hook as set for this app, and gateway urls
     * resolved through the API environment.
     */
    public void setHttpClientConfig() {
        HttpRequestClient.setRequestConfig(new HttpRequestConfig() {
            @Override
            public boolean isHookEnabled() {
                return mHttpsHookEnabled;
            }

            @Override
            public String processUrl(String url) {
                return ApiEnvironment.getInstance().resolveGatewayUrl(url);
            }
        });
    }
}
