/*
 * Encrypts and decrypts strings through the dynamic-data-encrypt component taken from a
 * SecurityGuardManager. Each call is passed straight to that component and its result returned
 * unchanged; no key or algorithm is chosen here.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import pnf.this_.object.does.not.Exist;

/**
 *@describe 动态加密
 */
public class WsgDynamicEncypt implements IEncypt {

    private IDynamicDataEncryptComponent ddeComp;

    public WsgDynamicEncypt(SecurityGuardManager sgm){
        ddeComp = sgm.getDynamicDataEncryptComp();
    }


    @Override
    public String encypt(String content) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return ddeComp.dynamicEncrypt(content);
    }

    @Override
    public String decypt(String ciphertext) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return ddeComp.dynamicDecrypt(ciphertext);
    }

}
