package com.alibaba.mobileim.channel.service;

/**
 * Channel返回结果的接口类
 * 
 */
public interface IIChannelCallback {
	/**请求成功的返回结果
	*@param taskId 请求ID
	*@param datas 返回数据信息
	*/
	void ResponseSuccess(int taskId, byte[] datas);
	/**请求失败的返回结果
	*@param errorCode 错误码
	*@param taskId 请求Id
	*@param datas 返回数据信息
	*/
	void ResponseFail(int errorCode, int taskId, byte[] datas);
}
