/*
 * Reports failed HTTP calls to the network monitor: a response counts as failed when its status is
 * not 200, when a 200 body is empty, or when a JSON body carries a code other than 200. Thrown
 * errors are reported only for host lookup, timeout and socket failures, as a small JSON message.
 */
package android.alibaba.support.configuration.network.monitor.def;

import android.alibaba.support.configuration.network.monitor.CfgGlobalAbstractNetworkHttpMonitor;
import android.alibaba.support.minitor.AliMonitorNetwork;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.pnf.dex2jar2;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequest;
import unnamed.HttpResponse;

public class CfgGlobalNetworkHttpMonitor extends CfgGlobalAbstractNetworkHttpMonitor {

	private static final String TAG = CfgGlobalNetworkHttpMonitor.class.getSimpleName();
	
	@Override
	public void handleMatchedResponse(HttpRequest request, HttpResponse response) {
        dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
        if (HttpURLConnection.HTTP_OK == response.getStatusCode()) {
            String body = response.getBody();
            // An empty 200 body counts as a failure and is reported with that empty or null body.
            if (TextUtils.isEmpty(body)) {
                doMonitor(request, response.getBody());
            }else {
                try {
                    JSONObject root = new JSONObject(body);
                    // Stays -1 when neither "responseCode" nor "response_code" exists, so such a
                    // body is reported; for example {"response_code":500} is reported and
                    // {"responseCode":200} is not.
                    int responseCode = -1;
                    if (root.has("responseCode")) {
                        responseCode = root.getInt("responseCode");
                    } else if(root.has("response_code")){
                        responseCode = root.getInt("response_code");
                    }
                    if(HttpURLConnection.HTTP_OK != responseCode) {
                        doMonitor(request, response.getBody());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            doMonitor(request, response.getBody());
        }
	}

    /**
     * Exceptions from the monitor call are printed and swallowed here, so they do not reach the
     * HTTP listener.
     */
    private void doMonitor(HttpRequest request, String errormsg) {
        dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
        try {
            AliMonitorNetwork.sendNetworkMonitor(request.getUrl(), request.getParameters(), errormsg);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void handleMatchedError(HttpRequest request, Throwable cause) {
        dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
        Throwable ex = cause;
        // Unwraps one level of InvokeException so the network exception inside it is the one
        // tested.
        if (ex instanceof InvokeException) {
            ex = ex.getCause();
        }
        if (ex instanceof UnknownHostException || ex instanceof TimeoutException || ex instanceof SocketException || ex instanceof SocketTimeoutException) {
            JSONObject errorMsg = new JSONObject();
            String errorStr = null;
            try {
                // Reported as {"responseCode":-1,"errorMsg":<message>}; if building the JSON
                // fails, nothing is reported.
                errorMsg.put("responseCode", -1);
                errorMsg.put("errorMsg", ex.getMessage());
                errorStr = errorMsg.toString();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            if(!TextUtils.isEmpty(errorStr)) {
                doMonitor(request, errorStr);
            }
		}
	}

}
