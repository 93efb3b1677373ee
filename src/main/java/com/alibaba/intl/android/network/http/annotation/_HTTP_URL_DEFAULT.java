package com.alibaba.intl.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The class (an InvokeDefaultParams) whose default parameters every call of the method carries.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface _HTTP_URL_DEFAULT {
    Class<?> using();
}
