/*
 * Holds the server's on/off switches for the free-call entry on five screens: product detail,
 * business card, chat, order detail and the member home page.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

/**
 * 判断入口显示与否
 */
public class CheckFreeCallEntrance implements Serializable{
	/**
	 * 产品详情页面	productDetail	true代表打开，false代表关闭
	 */
	private String productDetail;

	/**
	 * 名片页	businessCard	true代表打开，false代表关闭
	 */
	private String businessCard;

	/**
	 * 聊天界面	chat	true代表打开，false代表关闭
	 */
	private String chat;

	/**
	 * 订单详情	orderDetail	true代表打开，false代表关闭
	 */
	private String orderDetail;

	/**
	 * "我的阿里巴巴"	myAlicomUrl	true代表打开，false代表关闭
	 */
	private String myAliComUrl;

	/**
	 * The flags are Strings rather than booleans, so callers compare the text "true" or "false". A
	 * field that is never set stays null, which is neither value.
	 */
	public String getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(String productDetail) {
		this.productDetail = productDetail;
	}

	public String getBusinessCard() {
		return businessCard;
	}

	public void setBusinessCard(String businessCard) {
		this.businessCard = businessCard;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	public String getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(String orderDetail) {
		this.orderDetail = orderDetail;
	}

	public String getMyAliComUrl() {
		return myAliComUrl;
	}

	public void setMyAliComUrl(String myAliComUrl) {
		this.myAliComUrl = myAliComUrl;
	}


}
