/*
 * Contract for a network layer that posts request bytes to a URL with headers and a request type,
 * returning a response model, and that downloads a URL to a file path.
 */
package com.alipay.android.app.transfer;

import com.alipay.android.app.model.ResponseModel;

import java.util.List;

import org.apache.http.Header;

public interface NetWrapperInterface {
    ResponseModel fetchResponseData(final byte[] requestData, final String url, final String requestType, final List<Header> headers);

    boolean downloadFile(final String url, final String filePath);
}
