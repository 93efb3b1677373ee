// Stand-in for the Alipay payment SDK's network reply, com.alipay.android.app.model.ResponseModel.
package com.alipay.android.app.model;

import java.util.List;

import org.apache.http.Header;

public class ResponseModel {
    public int statusCode;
    public List<Header> headers;
    public byte[] body;
}
