package com.alibaba.intl.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The request parameter name of an API method argument. The names "$paramMap" (a map of more
 * parameters) and "$filesToSend" (a map of files to upload) are special.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface _HTTP_PARAM {
    String value();
}
