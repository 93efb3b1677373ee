package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/**
 * Holds the default feature switches. The methods are public and non-final, so a subclass can
 * override them. Message read status is the only switch that is off.
 */
public class YWSDKGlobalConfig extends BaseAdvice {

    public YWSDKGlobalConfig(Pointcut pointCut) {
        super(pointCut);

    }

    /**
     * 群 at 相关特性开关
     */
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }


    public boolean enableInputStatus() {
        return true;
    }

    /**
     * 黑名单
     */
    public boolean enableBlackList() {
        return true;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    /**
     * 是否开启联系人云头像的缓存功能
     *
     * @return 默认值 true
     */
    public boolean enableCompressContactHead() {
        return true;
    }

    /**
     * 是否开启记住密码（自动登录）
     */
	public boolean enableAutoLogin(){
		return true;
	}

	/**
	 * Where the IM files are kept; null keeps the SDK's own folder.
	 */
	public String getIMCacheDirectory() {
		return null;
	}
}
