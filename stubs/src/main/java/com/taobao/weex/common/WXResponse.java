// Stand-in for the Weex renderer's HTTP response, com.taobao.weex.common.WXResponse.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
