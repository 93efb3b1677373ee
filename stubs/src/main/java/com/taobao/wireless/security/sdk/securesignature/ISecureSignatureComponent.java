// Stand-in for SecurityGuard's request signing, com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent.
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    /** The signature of the request, or null when it cannot be signed. */
    String signRequest(SecurityGuardParamContext context);
}
