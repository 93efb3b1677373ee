/*
 * Implements ApiSourcingBaseService by handing each call to the ApiSourcingBaseService instance
 * that ServiceCache.getService returns. Arguments go through in the same order, and the result
 * comes back unchanged. The class holds no state and repeats the lookup on every call.
 * InvokeException or ServerStatusException from the delegate propagate as declared.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.ServiceCache;
import unnamed.DefaultApiWorker;

public class ApiSourcingBaseService_ApiWorker extends DefaultApiWorker implements ApiSourcingBaseService{
    /**
     * Latitude is passed before longitude, matching the interface's declared order.
     */
    @Deprecated
    @Override
    public OceanServerResponse<LBSCountryInfo> getLcatedCountry(double latitude, double longitude) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiSourcingBaseService.class).getLcatedCountry(latitude, longitude);
    }

    @Deprecated
    @Override
    public OceanServerResponse<LBSCountryInfo> getDefaultCountry() throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiSourcingBaseService.class).getDefaultCountry();
    }

    @Deprecated
    @Override
    public OceanServerResponse<DnsLookup> lookUpHost(String host) throws InvokeException, ServerStatusException {
        // The host string goes through as given, with no check for null or empty.
        return ServiceCache.getService(ApiSourcingBaseService.class).lookUpHost(host);
    }

    @Override
    @Deprecated
    public OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiSourcingBaseService.class).getAppDynamicCertificates();
    }

    @Override
    @Deprecated
    public OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(String source, String subject, String email,
            String phone, String attachment, String category, String mainCategory, String platform, String appType,
            String videoUrl, String language) throws InvokeException, ServerStatusException {
        // All eleven arguments are strings, so only their position ties each one to its
        // @_HTTP_PARAM name in the interface; reordering here would still compile but pass values
        // into the wrong parameters.
        return ServiceCache.getService(ApiSourcingBaseService.class).postVOCSuggestion(source, subject, email,
                phone, attachment, category, mainCategory, platform, appType, videoUrl, language);
    }
}
