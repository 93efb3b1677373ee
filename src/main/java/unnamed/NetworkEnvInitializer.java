package unnamed;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.configuration.network.interceptor.RequestPrepareInterceptor;
import android.alibaba.support.configuration.network.monitor.def.CfgGlobalNetworkHttpMonitor;
import android.alibaba.support.configuration.network.monitor.def.ResponseErrorMatchRule;
import android.app.Application;
import android.content.Context;

import com.alibaba.intl.android.network.HttpRequestConfig;
import com.alibaba.intl.android.network.core.RequestInterceptor;

/**
 * Sets up the API engine's environment once, when the app starts: the request preparation the
 * workers run on every built request (the app key in the url, the tracking parameters), the
 * global response monitor of the network chain, and the url rewriting of the old request client
 * (gateway hosts to the address of {@link ApiEnvironment#GATEWAY_PROPERTY}, when set).
 */
public class NetworkEnvInitializer {

    private static final NetworkEnvInitializer sInstance = new NetworkEnvInitializer();

    private boolean initialized;

    public static NetworkEnvInitializer getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext instanceof Application && ApplicationHolder.getApplication() == null) {
            ApplicationHolder.setApplication((Application) appContext);
        }

        ApiWorkerConfig config = ApiEnvironment.getInstance().getConfig();
        config.addRequestInterceptor(new AppKeyInterceptor());
        config.addRequestInterceptor(new RequestPrepareInterceptor());

        new CfgGlobalNetworkHttpMonitor().setMonitorMatchRule(new ResponseErrorMatchRule()).attachToHttp2();

        HttpRequestClient.setRequestConfig(new HttpRequestConfig() {
            @Override
            public boolean isHookEnabled() {
                return false;
            }

            @Override
            public String processUrl(String url) {
                return ApiEnvironment.getInstance().resolveGatewayUrl(url);
            }
        });
    }

    /**
     * Puts the app key set of the app in place of the "YOUR_APP_KEY" / "APP_KEY" segment the API
     * urls end in.
     */
    static class AppKeyInterceptor implements RequestInterceptor {

        @Override
        public void intercept(HttpRequest request) {
            String url = request.getUrl();
            if (url == null) {
                return;
            }
            String key = String.valueOf(AppApiConfig._APP_KEY_PROXY_SET);
            int query = url.indexOf('?');
            String path = query < 0 ? url : url.substring(0, query);
            String rest = query < 0 ? "" : url.substring(query);
            if (path.endsWith("/YOUR_APP_KEY")) {
                path = path.substring(0, path.length() - "YOUR_APP_KEY".length()) + key;
            } else if (path.endsWith("/APP_KEY")) {
                path = path.substring(0, path.length() - "APP_KEY".length()) + key;
            }
            request.setUrl(path + rest);
        }
    }
}
