/*
 * Encrypts and decrypts strings with the static-data-encrypt component of a SecurityGuardManager,
 * using an algorithm id and a key fixed at construction. The same pair goes to both calls, so
 * encypt and decypt on one instance always use matching settings.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import pnf.this_.object.does.not.Exist;

/**
 *@describe   静态加密方式
 */
public class WsgStaticEncypt implements IEncypt {

    private IStaticDataEncryptComponent sdeComp;
    private int encyptAlg;
    private String securityKey;


    public WsgStaticEncypt(SecurityGuardManager sgm, String appKey) {
        // The short constructor uses algorithm id 16 and passes the app key as the security key.
        this(sgm, 16, appKey);
    }


    public WsgStaticEncypt(SecurityGuardManager sgm,   int algoId, String securityKey) {
        sdeComp = sgm.getStaticDataEncryptComp();
        this.encyptAlg = algoId;
        this.securityKey = securityKey;
    }



    @Override
    public String encypt(String content) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sdeComp.staticSafeEncrypt(encyptAlg, securityKey, content);
    }

    @Override
    public String decypt(String ciphertext) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return sdeComp.staticSafeDecrypt(encyptAlg, securityKey, ciphertext);
    }

}
