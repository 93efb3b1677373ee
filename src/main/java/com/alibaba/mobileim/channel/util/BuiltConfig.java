/*
 * Returns the ttid stored in the default shared preferences of the app-wide SysUtil.sApp context,
 * or else the given string resource.
 */
package com.alibaba.mobileim.channel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

public class BuiltConfig {
	
	private BuiltConfig() {
	}
	
	/**
	 * 优先读取配置的 ttid，为空时读取资源中的字符串
	 */
	public static String getString(Context context, int resId) {
		//如果配置的ttid不为空，则使用
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        // A missing key yields an empty string, which falls through to the resource.
        String ttid = sp.getString("config_wx_ttid","");
        if (TextUtils.isEmpty(ttid) ) {
        	return context.getString(resId);
        }else{
    		return ttid;
    	}
	}

}
