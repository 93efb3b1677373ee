/*
 * Rewrites each outgoing request before it is sent: moves selected hosts from http to https, swaps
 * a fixed number in the URL for the configured proxy app key, and adds parameters for analytics
 * session, device ids, analytics step and network type. Any exception ends the rewrite and is only
 * logged, leaving the request with whatever changes were made so far.
 */
package android.alibaba.support.configuration.network.interceptor;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.NetworkUtil;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.core.RequestInterceptor;
import com.pnf.dex2jar2;
import com.ta.utdid2.device.Device;
import com.ta.utdid2.device.DeviceInfo;
import com.taobao.statistic.TBS;

import java.net.URL;
import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.NetworkSwitches;
import unnamed.HttpRequest;

public class RequestPrepareInterceptor implements RequestInterceptor {

    private static final String TAG = RequestPrepareInterceptor.class.getSimpleName();

    @Override
    public void intercept(HttpRequest request) {
        dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
        String url = request.getUrl();
        try {
            URL currentUrl = new URL(url);
            if(NetworkSwitches.isHttpsEnabled() || NetworkSwitches.isHttpsDebug()) {
                // Only hosts in the https domain set are upgraded; replaceFirst turns the leading
                // "http" into "https", and the URL object is rebuilt so the suffix check below
                // sees the new host.
                if(!url.startsWith("https") && NetworkSwitches.httpsDomains.contains(currentUrl.getHost())) {
                    url = url.replaceFirst("http", "https");
                    currentUrl = new URL(url);
                }
            } 
            
            // Skipped once the URL is already https; otherwise a host ending in any configured
            // suffix is upgraded, stopping at the first match.
            if(NetworkSwitches.isHttpsSuffixEnabled() && !url.startsWith("https")) {
                for (String suffix : NetworkSwitches.getHttpsSuffixes()) {
                    if(currentUrl.getHost().endsWith(suffix)) {
                        url = url.replaceFirst("http", "https");
                        break;
                    }
                }
            }
            request.setUrl(url);

            if (!TextUtils.isEmpty(url)) {
                // Plain substring replace, so every occurrence of the text 74147 anywhere in the
                // URL is replaced.
                request.setUrl(url.replace(String.valueOf(74147), String.valueOf(AppApiConfig._APP_KEY_PROXY_SET)));    //替换请求的key
            }
            HashMap<String, String> parameters = request.getParameters();
            // A missing map is replaced by a new one attached to the request, so the puts below
            // reach it.
            if (parameters == null) {
                parameters = new HashMap<>();
                request.setParameters(parameters);
            }

            String imei_imsi = "unknown";
            String utSessionId = "unknown";
            String utStep = String.valueOf(AnalyticsTrackerUtil.mStep);
            Application appContext = AppContextHolder.getInstance().getApplication();
            String network = NetworkUtil.getNetworkType(appContext);

            Device device = DeviceInfo.getDevice(appContext);
            // The imei_imsi pair is sent only when both parts are present; otherwise, like an
            // empty session id, "unknown" is sent.
            if (device != null && (device.getImei() != null && device.getImsi() != null)) {
                imei_imsi = DeviceInfo.getDevice(appContext).getImei() + "_" + DeviceInfo.getDevice(appContext).getImsi();
            }
            if (!TextUtils.isEmpty(TBS.Adv.getUtsid())) {
                utSessionId = TBS.Adv.getUtsid();
            }
            // Values are URI-encoded only when the method string is exactly "Get", case included;
            // any other method sends them raw.
            if (request.getMethod().equals("Get")) {
                imei_imsi = Uri.encode(imei_imsi);
                utSessionId = Uri.encode(utSessionId);
                utStep = Uri.encode(utStep);
                network = Uri.encode(network);
            }
            parameters.put("utSessionId", utSessionId);
            parameters.put("utImeisi", imei_imsi);
            parameters.put("utStep", utStep);
            parameters.put("networkType", network);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

}
