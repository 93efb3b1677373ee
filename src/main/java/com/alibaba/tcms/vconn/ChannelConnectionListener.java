package com.alibaba.tcms.vconn;

/**
 * 该接口是频道相关的消息，其中包括　
 * 1.．频道连接的成功，
 * 2．连接失败
 *
 */
public interface ChannelConnectionListener {

	/**
	 * 当通道连接成功之后触发该方法
	 */
	public void channelConnectSuccess();
	
	/**
	 * 当通道连接失败时触发该方法
	 */
	public void channelConnectFails();
	
	
}
