/*
 * Shared session tag strings, each prefixed "im@" so TagPattern can find them by tag.
 */
package com.alibaba.wxlib.log;

public class LogSessionTag {
    public static final String BASE_ENV_CHECK = "im@env";
    public static final String LOGIN = "im@login";
    public static final String ROAMING = "im@roaming";
    public static final String MSGSEND = "im@msgsend";
    public static final String MSGRECV = "im@msgrecv";
}
