package com.alibaba.intl.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The url an API method is sent to. Parts written {name} are filled from the parameter of that
 * name; "YOUR_APP_KEY" is replaced by the app key set.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface _HTTP_URL {
    String url();
}
