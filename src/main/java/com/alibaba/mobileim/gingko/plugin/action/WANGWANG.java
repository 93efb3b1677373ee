package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 旺旺开放调用方法
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD } )
public @interface WANGWANG {

}
