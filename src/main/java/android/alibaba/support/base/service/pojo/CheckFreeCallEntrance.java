/*
 * Holds five private strings, each read and written only through its own getter and setter; none
 * is checked or converted, and all start null.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

public class CheckFreeCallEntrance implements Serializable{

    /**
     * With Serializable declared and only String fields, the whole object goes through Java
     * serialization as is.
     */
    private String productDetail;
    private String businessCard;
    private String chat;
    private String orderDetail;
    private String myAliComUrl;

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
