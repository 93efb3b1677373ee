/*
 * In debug builds only, throws an Error when the given IMCore version differs from the built-in
 * channel version; other builds skip the check.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 检查依懒的IMCore的版本号
 */
public final class ChannelCheckVersion {

	private static final String CHANNEL_BUILD_VERSION = "1.9.7";

	public static final void doCheck(String version) {
		if (SysUtil.isDebug()) {
			if (!CHANNEL_BUILD_VERSION.equals(version)) {
				//若不匹配，则抛出异常，提示开发者下载对应版本的IMCore.jar
				throw new java.lang.Error(
						"错误提示: IMCore.jar 版本不匹配,当前版本为:"+CHANNEL_BUILD_VERSION 
						+", 请获取目标版本:" + version);
			}
		}
	}

}
