package android.alibaba.support.accs.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;

import rx.Observable;

/**
 * Business-friends data sync over the gateway, the fallback of ACCS push. ApiAccs_ApiWorker builds,
 * signs and sends each call when its Observable is subscribed.
 */
public interface ApiAccs {

    /**
     * Tells the server which version of the data the app holds.
     */
    Observable<OceanServerResponse> dataVersionNotice(String access_token, int dataVersion, String dataType,
            String _aop_nonce);

    /**
     * Pulls the records changed since the version the app holds.
     */
    Observable<OceanServerResponse> pullChangeRecords(String access_token, int dataVersion, String dataType,
            String _aop_nonce);
}
