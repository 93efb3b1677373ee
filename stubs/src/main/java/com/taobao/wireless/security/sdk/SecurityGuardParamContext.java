// Stand-in for SecurityGuard's request context, com.taobao.wireless.security.sdk.SecurityGuardParamContext.
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap = new HashMap<String, String>();
    public int requestType;
    public String reserved1;
    public String reserved2;
}
