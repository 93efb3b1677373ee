package android.alibaba.support.minitor;

import java.util.HashMap;

/**
 * Reports a failed API call (its url, parameters and the error or body it gave) to the monitor.
 */
public class AliMonitorNetwork {

	/***********Network monitor***************/
	public static void sendNetworkMonitor(String url, HashMap<String, String> params, String errorMsg) {
		AliMonitorBuilder builder = new AliMonitorBuilder();
		builder.add("url", url);
		if (params != null && !params.isEmpty()) {
			builder.add("params", params.toString());
		}
		builder.add("errorMsg", errorMsg);
		builder.send("networkMonitor");
	}
}
