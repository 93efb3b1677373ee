package com.alibaba.mobileim.conversation;

/**
 * 地理消息内容对象
 * 
 */
public abstract class YWGeoMessageBody extends YWMessageBody {

	/**
	 * 获取经度
	 * @return
	 */
	public abstract double getLongitude();

	/**
	 * 获取纬度
	 * @return
	 */
	public abstract double getLatitude();

	/**
	 * 获取地理消息的文字描述<br>
	 * 当SDK获取到地址信息时，返回详细的地址信息，当SDK未获取到地址信息时，返回得到的经纬度值<br>
	 * @return
	 */
	public abstract String getAddress();
}
