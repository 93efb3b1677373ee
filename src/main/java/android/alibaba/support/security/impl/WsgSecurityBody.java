/*
 * Fetches security-body data from the security-body component of a SecurityGuardManager for a
 * timestamp and an access token.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.ISecurityBody;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

/**
* @description 手机安全：SecurityBody
 */
public class WsgSecurityBody implements ISecurityBody {

    private ISecurityBodyComponent securityBodyComponent;

    public WsgSecurityBody(SecurityGuardManager sgm) {
        securityBodyComponent = sgm.getSecurityBodyComp();
    }

    @Override
    public String getSecurityBody(long timestamp, String accessToken) {
            // The timestamp is handed over as decimal text; for example 12345L becomes "12345".
            return securityBodyComponent.getSecurityBodyData(Long.toString(timestamp), accessToken);
    }

}
