package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Results arrive only through the callback; enabling or disabling the service first needs
 * verifyCloudPassword to succeed.
 */
public interface YWCloudManager {
	/**
	 * 查询是否开通消息云服务，获取消息云服务状态
	 * @param callback
	 */
	public void getCloudState(IWxCallback callback);
	/**
	 * 验证消息云服务密码，开通消息云服务或者关闭消息云服务都需要验证消息云服务密码
	 * @param password
	 * @param callback
	 */
	public void verifyCloudPassword(String password,IWxCallback callback);
	/**
	 * 设置消息云服务状态
	 * @param enable
	 * @param callback 成功或者失败的回调
	 */
	public void setCloudState(boolean enable,IWxCallback callback);
}
