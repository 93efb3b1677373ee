package com.alibaba.intl.android.network.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * java bean to receive the server response error object
 * @see {@link OceanResponseBase}
 */
@JsonIgnoreProperties
public class OceanErrorResponse  {

    /**
     * Field names follow the server's error JSON keys, underscores included.
     */
    public int error_code;
    public String error_message;
    public String exception;

}
