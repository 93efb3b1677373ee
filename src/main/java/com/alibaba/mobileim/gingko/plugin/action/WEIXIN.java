package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 开放调用标记 (weixin:// 链接)
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD } )
public @interface WEIXIN {

}
