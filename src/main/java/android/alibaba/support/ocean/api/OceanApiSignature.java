/*
 * Chooses how the signing input is formed, depending on whether the request names a wormhole
 * method, and delegates the digest to OceanApiUtil. The value it produces goes with the parameter
 * name returned by getSignatureParamName.
 */
package android.alibaba.support.ocean.api;

import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.pnf.dex2jar2;

import java.util.HashMap;

import unnamed.ClassRef;

/**
 * ocean api用于进行签名的类，实现InvokeSignature接口，目的是按照“普通接口”或者“wormholes接口”
 * 分别采用相应的签名方式。
 */
public class OceanApiSignature implements InvokeSignature {
    /**
     * wormhole网关签名字段名称
     *
     * @return 返回aop sinature key名称
     */
    @Override
    public String getSignatureParamName() {
        return "_aop_signature";
    }

    @Override
    public String signature(boolean isBodyEncoded, ClassRef classRef, String urlParam, HashMap<String, String> signatureParams, HashMap<String, String> supportBaseParams) {
        dex2jar2.setFlag(dex2jar2.isFlagSet() ? 1 : 0);
        String signature;

        // A null or empty classRef.name marks an ordinary request. The prefix then comes from the
        // URL, starting at the first "param2" when present: for example, "a/b/param2/x" gives
        // "param2/x". Otherwise the whole urlParam is the prefix.
        if (classRef.name == null || classRef.name.length() <= 0) {
            //非wormholes接口方式
            int param2Index = urlParam.indexOf("param2");
            String param2 = param2Index >= 0 ? urlParam.substring(param2Index) : null;
            if (param2 != null) {
                signature = OceanApiUtil.generateSignature(isBodyEncoded, param2, signatureParams);
            } else {
                signature = OceanApiUtil.generateSignature(isBodyEncoded, urlParam, signatureParams);
            }
        } else {
            //wormholes api method 方式
            signature = OceanApiUtil.generateSignature(isBodyEncoded, classRef.name, "", signatureParams);
        }

        return signature;
    }
}
