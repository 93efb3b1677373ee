// Stand-in for the Weex renderer's own HTTP adapter, the one com.taobao.weex.WXSDKManager answers when the app gave
// none: the request over HttpURLConnection on a thread of its own; a failed connection finishes with status -1.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class UrlConnectionHttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        listener.onHttpStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onHttpFinish(execute(request, listener));
            }
        }, "weex-http").start();
    }

    private static WXResponse execute(WXRequest request, OnHttpListener listener) {
        WXResponse response = new WXResponse();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(request.timeoutMs);
            connection.setReadTimeout(request.timeoutMs);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.method == null ? "GET" : request.method);
            if (request.paramMap != null) {
                for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            listener.onHeadersReceived(status, connection.getHeaderFields());
            response.statusCode = String.valueOf(status);
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.originalData = read(in);
            if (status >= 400) {
                response.errorCode = response.statusCode;
                response.errorMsg = connection.getResponseMessage();
            }
            connection.disconnect();
        } catch (IOException e) {
            response.statusCode = "-1";
            response.errorCode = "-1";
            response.errorMsg = e.getMessage();
        }
        return response;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
