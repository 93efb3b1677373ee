package com.alibaba.intl.android.network.http.proxy;

import java.util.HashMap;

import unnamed.ClassRef;

/**
 * 用于API signure接口
 */
public interface InvokeSignature {
    /**
     * 计算签名
     */
    public String signature(boolean secure, ClassRef classRef, String apiName,
                            HashMap<String, String> parameters, HashMap<String, String> headers);

    /**
     * 签名参数名
     */
    public String getSignatureParamName();

}
