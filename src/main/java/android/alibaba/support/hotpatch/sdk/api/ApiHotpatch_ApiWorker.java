/*
 * Implements ApiHotpatch by handing each call to the ApiHotpatch instance that ServiceCache
 * returns, so this worker holds no state of its own and callers such as BizHotpatch need not look
 * the service up themselves.
 */
package android.alibaba.support.hotpatch.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiHotpatch_ApiWorker extends DefaultApiWorker implements ApiHotpatch {
  @Override
  @Deprecated
  public String getTestPatchInfo(String appVersion, String projectId, String patchVersion, String fileId)
      throws InvokeException, ServerStatusException {
    // The service is looked up again on every call and is not kept in a field.
    return ServiceCache.getService(ApiHotpatch.class).getTestPatchInfo(appVersion,projectId,patchVersion,fileId);
  }
  @Override
  @Deprecated
  public OceanServerResponse<String> getPatchInfo() throws InvokeException, ServerStatusException {
    return ServiceCache.getService(ApiHotpatch.class).getPatchInfo();
  }
}
