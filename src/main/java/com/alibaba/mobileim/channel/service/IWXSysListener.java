/*
 * Receives system events as an event-type code plus an int or string value.
 */
package com.alibaba.mobileim.channel.service;

public interface IWXSysListener {
	//第一个参数用于指示使用哪一个全局变量，第二个参数为指示全局变量值的具体内容
	void onWXSysListener(int nWXSysEventType, int nValue);
	
	void onWXInfoSysListener(int nWXSysEventType, String nValue);

}
