package com.alibaba.mobileim.channel.cloud.common;

/**
 * Names in the cloud (message history) replies that differ by channel: a reply over the IM link
 * carries its result code as "code", one over HTTP as "retcode".
 */
public class CloudJsonNameConst {

    public static final String RET_CODE_TCP = "code";
    public static final String RET_CODE_HTTP = "retcode";

    public static String getRetCodeName(boolean useTcpChannel) {
        return useTcpChannel ? RET_CODE_TCP : RET_CODE_HTTP;
    }
}
