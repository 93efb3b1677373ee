/*
 * One entry of the free-call balance: the talk time still available, an expiration time and a type
 * string. BizVerification.freecallBalanceDetailList returns a list of these taken from
 * GetBalanceDetailList.entity.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

/**
 * @intent 余额可用详情
 */
public class GetBalanceDetailInfo implements Serializable {
    private int availableTalkTime;
    private long expirationTime;
    private String type;
    
    public int getAvailableTalkTime() {
        return availableTalkTime;
    }
    public void setAvailableTalkTime(int availableTalkTime) {
        this.availableTalkTime = availableTalkTime;
    }
    public long getExpirationTime() {
        return expirationTime;
    }
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

}
