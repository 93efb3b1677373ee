package com.alibaba.intl.android.network.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * the server response base object
 * if server response code is not 200, then you can use it, to judge whether is server error
 */
@JsonIgnoreProperties
public class OceanResponseBase {
    public float version;
    /**
     * Public fields bound by name from the response JSON; unmatched keys are ignored.
     */
    public int responseCode;
    public String errorMsg;
    public boolean serverCrash;
    public String serverCrashBackUpAddress;
}
