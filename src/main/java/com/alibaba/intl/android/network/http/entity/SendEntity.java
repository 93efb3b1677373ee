package com.alibaba.intl.android.network.http.entity;

/**
 * One part of a request body: its parameter name and content.
 */
public interface SendEntity {
    Object getContenBody();

    void setContenBody(String contentBody);

    String getParamName();

    void setParamName(String paramName);
}
