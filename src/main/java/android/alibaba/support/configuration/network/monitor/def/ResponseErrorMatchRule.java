/*
 * Match rule that accepts every request, so a monitor using it reports on all HTTP traffic.
 */
package android.alibaba.support.configuration.network.monitor.def;

import android.alibaba.support.configuration.network.monitor.matcher.MonitorMatchRule;

import unnamed.HttpRequest;

public class ResponseErrorMatchRule implements MonitorMatchRule {

	@Override
	public boolean apply(HttpRequest request) {
        return true;
	}

}
