/*
 * Base for monitors that join the shared HTTP response and error handler lists and pass only
 * requests accepted by the match rule on to subclass handlers. attachToHttp2 must be called to
 * register; with no rule set, nothing is passed on.
 */
package android.alibaba.support.configuration.network.monitor;

import android.alibaba.support.configuration.network.monitor.matcher.MonitorMatchRule;

import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.core.ThrowableHandler;
import com.pnf.dex2jar2;

import unnamed.ApiEnvironment;
import unnamed.FlagHolder;
import unnamed.HttpListeners;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

public abstract class CfgGlobalAbstractNetworkHttpMonitor implements ResponseHandler, ThrowableHandler {

	private MonitorMatchRule monitorMatchRule;

	public void attachToHttp2() {
		dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
		HttpListeners listeners = ApiEnvironment.getInstance().getListeners();
		listeners.getResponseHandlers().add(this);
		listeners.getThrowableHandlers().add(this);
	}

	public CfgGlobalAbstractNetworkHttpMonitor setMonitorMatchRule(MonitorMatchRule matchRule) {
		this.monitorMatchRule = matchRule;
		return this;
	}
	
	/**
	 * Final and returns null, so subclasses cannot supply a replacement response here.
	 */
	@Override
	public final HttpResponse handle(HttpRequest request, HttpResponse response) throws Exception {
		return null;
	}

	/**
	 * Returns false in every case; a matched response is only passed to handleMatchedResponse.
	 */
	@Override
	public final boolean intercept(HttpRequest request, HttpResponse response) {
		if(monitorMatchRule != null && monitorMatchRule.apply(request)) {
			handleMatchedResponse(request, response);
		}
		return false;
	}

	@Override
	public final void handle(HttpRequest request, Throwable cause, FlagHolder flagHolder) {
		if(monitorMatchRule != null && monitorMatchRule.apply(request)) {
			handleMatchedError(request, cause);
		}
	}

	public abstract void handleMatchedResponse(HttpRequest request, HttpResponse response);
	
	public abstract void handleMatchedError(HttpRequest request, Throwable cause);
}
