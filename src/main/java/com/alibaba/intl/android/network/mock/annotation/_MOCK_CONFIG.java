package com.alibaba.intl.android.network.mock.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mock注解
 */

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface _MOCK_CONFIG {

    /**
     * 是否需要Mock，默认opening为开启
     */
    boolean value() default true;

    //兼容现有mock集合格式，默认为1
    int model() default 1;
}
