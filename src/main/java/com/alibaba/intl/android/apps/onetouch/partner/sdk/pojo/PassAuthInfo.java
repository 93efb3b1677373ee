package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The passport page that signs the web view in and then goes on to the return URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PassAuthInfo {

    public String passportUrl;
}
