/*
 * Supplies default parameters for proxied network invocations from the app's collected info.
 */
package android.alibaba.support.ocean.api;

import android.alibaba.support.AppCollectedInfoUtil;

import com.alibaba.intl.android.network.http.proxy.InvokeDefaultParams;

import java.util.HashMap;

import pnf.this_.object.does.not.Exist;

public class OceanApiDefaultParams implements InvokeDefaultParams {

	@Override
	public HashMap<String, String> getDefaultParamsValue(boolean isNeedEncoder) {

		boolean needFulfill = Exist.probe();
		Exist.record(needFulfill ? 1 : 0);

		// The flag is inverted, so isNeedEncoder true passes false.
		return AppCollectedInfoUtil.getAppDefaulParams(!isNeedEncoder);
	}
}
