/*
 * The balance-list reply that ApiVerification returns directly. BizVerification reads responseCode
 * and returns entity only when the code is 200.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @intent 余额列表
 */
public class GetBalanceDetailList implements Serializable {
    /**
     * An int, so a reply that never sets it reads as 0 and fails the 200 check.
     */
    private int responseCode;
    /**
     * Returned to the caller as is, with no copy and no null replacement.
     */
    private ArrayList<GetBalanceDetailInfo> entity;

    /**
     * @return the responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * @param responseCode the responseCode to set
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<GetBalanceDetailInfo> getEntity() {
        return entity;
    }

    public void setEntity(ArrayList<GetBalanceDetailInfo> entity) {
        this.entity = entity;
    }
}
