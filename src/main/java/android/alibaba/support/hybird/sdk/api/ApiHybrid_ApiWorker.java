/*
 * Implements ApiHybrid by forwarding each call to the ApiHybrid service that ServiceCache returns,
 * and keeps no state of its own. BizHybrid creates one of these as its API handle.
 */
package android.alibaba.support.hybird.sdk.api;

import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

@SuppressWarnings("deprecation")
public class ApiHybrid_ApiWorker extends DefaultApiWorker implements ApiHybrid {

		@Override
		@Deprecated
		public OceanServerResponse<HybridSSO> passAuthApp2Web(String accessToken, String returnUrl) throws InvokeException, ServerStatusException {
		    // Arguments, return value and exceptions pass through unchanged.
		    return ((ApiHybrid)ServiceCache.getService(ApiHybrid.class)).passAuthApp2Web(accessToken, returnUrl);
		}

}
