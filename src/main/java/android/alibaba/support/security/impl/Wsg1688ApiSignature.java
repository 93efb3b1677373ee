/*
 * Produces a request signature by asking the secure-signature component of a SecurityGuardManager
 * to sign an input string for a given app key.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IApiSignature;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import pnf.this_.object.does.not.Exist;

/**
   * @Description 接口签名
 */
public class Wsg1688ApiSignature implements IApiSignature
{

    private ISecureSignatureComponent ssComp;


    public Wsg1688ApiSignature(SecurityGuardManager sgm){
        ssComp = sgm.getSecureSignatureComp();
    }

    @Override
    public String secureSignature(String appKey, String input) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        SecurityGuardParamContext context = new SecurityGuardParamContext();
        context.appKey = appKey;
        context.paramMap.put("INPUT", input);
        // A fixed request type sent with the app key and the input under "INPUT"; the component's
        // signature string is returned unchanged.
        context.requestType = 8;
        return ssComp.signRequest(context);
    }

}
