/*
 * Receives the ACCS callbacks about binding the app and the user, and maps service ids to service
 * class names. The code treats 200 as success. Each bind or unbind result is reported to
 * AliMonitorConfig.accsMonitor and passed on to the optional OnAccsBindListener. Results of
 * binding or unbinding the app also update the bind-app flag in ConnStrategyCenter. If binding the
 * app fails, the receiver starts a new user binding through AccsUtil.bindUser.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.OnAccsBindListener;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class IntlAppReceiver implements IAppReceiver {

	private static final String DEFAULT_AGOO_SERVICE = "org.android.agoo.accs.AgooService";

	/**
	 * A static map shared by every receiver. getAllServices returns this same map object.
	 */
	private static Map<String, String> serviceMap = new HashMap<String, String>();
	static {
		serviceMap.put("ICBU-mobile", "android.alibaba.support.accs.AccsDispatcherService");
		serviceMap.put("agooAck", DEFAULT_AGOO_SERVICE);
		serviceMap.put("agooSend", DEFAULT_AGOO_SERVICE);
		serviceMap.put("agooTokenReport", DEFAULT_AGOO_SERVICE);
		serviceMap.put("pushDispatcher", "android.alibaba.support.accs.AccsDispatcherService");
	}
	private final OnAccsBindListener mOnAccsBindListener;
	private final Application mApplication;
	private String mCurrentUserId;

	/**
	 * The listener may be null, and every callback checks for that. currentUserId is preferred
	 * over the stored bind user id when binding is retried.
	 */
	public IntlAppReceiver(Application application, String currentUserId, OnAccsBindListener onAccsBindListener) {
		mOnAccsBindListener = onAccsBindListener;
		mApplication = application;
		mCurrentUserId = currentUserId;
	}

	@Override
	public void onData(String userId, String dataId, byte[] bytes) {
		AccsUtil.d("onData-->>userId: ", userId, ", dataId: ", dataId);
	}

	@Override
	public void onBindApp(int errorCode) {
		// When the app fails to bind, the code tries to bind the user again. It uses the
		// constructor's user id, falls back to AccsUtil.getAccsBindUserId, and binds nobody if
		// both are empty.
		if(errorCode != 200) {
			String userId = mCurrentUserId;
			if(TextUtils.isEmpty(userId)) {
				userId = AccsUtil.getAccsBindUserId();
			}
			if(!TextUtils.isEmpty(userId)) {
				AccsUtil.bindUser(mApplication, userId);
			}
			AccsUtil.d("onBindApp-->>errorCode: ", String.valueOf(errorCode));
			AliMonitorConfig.accsMonitor("accsBindAppError", null, String.valueOf(errorCode), null);
			// Clears the flag that ConnStrategyCenter.isAccsBindAppSuccess reports.
			ConnStrategyCenter.getInstance().setAccsBindAppSuccess(false);
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindAppFailed();
			}
		} else {
			AliMonitorConfig.accsMonitor("accsBindAppSuccess", null, null, null);
			ConnStrategyCenter.getInstance().setAccsBindAppSuccess(true);
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindAppSuccess();
			}
			AccsUtil.d("onBindApp-->>success code:", String.valueOf(errorCode));
		}
	}

	@Override
	public void onUnbindApp(int errorCode) {
		// A successful unbind clears the bind-app flag and tells the listener onAccsBindAppFailed.
		// A failed unbind only logs and reports to the monitor.
		if(errorCode == 200) {
			AliMonitorConfig.accsMonitor("accsUnbindAppSuccess", null, null, null);
			AccsUtil.d("onUnbindApp-->>success code: ", String.valueOf(errorCode));
			ConnStrategyCenter.getInstance().setAccsBindAppSuccess(false);
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindAppFailed();
			}
		} else {
			AliMonitorConfig.accsMonitor("accsUnbindAppError", null, String.valueOf(errorCode), null);
			AccsUtil.d("onUnbindApp-->>errorCode: ", String.valueOf(errorCode));
		}
	}

	@Override
	public void onBindUser(String userId, int errorCode) {
		if(errorCode != 200) {
			AccsUtil.d("onBindUser-->>errorCode: ", String.valueOf(errorCode), ", userId: ", userId);
			// Code 300 is not sent to the monitor, but the listener is still told the user bind
			// failed.
			if(300 != errorCode) {
				AliMonitorConfig.accsMonitor("accsBindUserError", userId, String.valueOf(errorCode), null);
			}
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindUserFailed();
			}
		} else {
			AliMonitorConfig.accsMonitor("accsBindUserSuccess", userId, String.valueOf(errorCode), null);
			AccsUtil.d("onBindUser-->>success code: ", String.valueOf(errorCode), ", userId: ", userId);
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindUserSuccess();
			}
		}
	}

	@Override
	public void onUnbindUser(int errorCode) {
		AccsUtil.d("onUnbindUser-->>errorCode: ", String.valueOf(errorCode));
		// A successful user unbind is passed to the listener as onAccsBindUserFailed. An error is
		// only logged and reported to the monitor.
		if(errorCode != 200) {
			AliMonitorConfig.accsMonitor("accsUnbindUserError", null, String.valueOf(errorCode), null);
		} else {
			AliMonitorConfig.accsMonitor("accsUnbindUserSuccess", null, null, null);
			if(mOnAccsBindListener != null) {
				mOnAccsBindListener.onAccsBindUserFailed();
			}
		}
	}

	@Override
	public void onSendData(String dataId, int errorCode) {
		AccsUtil.d("onSendData-->>errorCode: ", String.valueOf(errorCode), ", dataId: ", dataId);
	}

	@Override
	public String getService(String serviceId) {
		AccsUtil.d("getService-->>serviceId: ", serviceId);
		String serviceName = serviceMap.get(serviceId);
		// An unknown or empty-mapped id falls back to the agoo service. For example,
		// "pushDispatcher" maps to the dispatcher service, while "unknownId" maps to
		// DEFAULT_AGOO_SERVICE.
		return TextUtils.isEmpty(serviceName)? DEFAULT_AGOO_SERVICE: serviceName;
	}

	@Override
	public Map<String, String> getAllServices() {
		AccsUtil.d("getAllServices-->>");
		return serviceMap;
	}
}
