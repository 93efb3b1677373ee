/*
 * Collects non-empty key/value pairs in one map and hands that map, under an event name, to
 * AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent. Callers chain add calls, then finish with send
 * or sendBusinessCommitEvent; the map is kept as is after a commit, not cleared.
 */
package android.alibaba.support.minitor;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.text.TextUtils;

import java.util.HashMap;

/***********builder to collect monitor info********/
public class AliMonitorBuilder {
	private HashMap<String, String> mBuilder = new HashMap<String, String>();

	public AliMonitorBuilder() {

	}

	public AliMonitorBuilder add(String key, String value) {
		// A pair whose key or value is null or empty is dropped without notice, and the builder is
		// still returned so the chain goes on.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			mBuilder.put(key, value);
		}
		return this;
	}

	public void sendBusinessCommitEvent(String commitValue) {
		mBuilder.put("businessName", commitValue);
		AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent("businessCommitEvent",mBuilder);
	}



	@Deprecated
	public void send(String event) {
		int size = mBuilder.size();
		if (size == 0) {
			mBuilder.put("tmp", "tmp");			
		}
		AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(event, mBuilder);
	}
}
