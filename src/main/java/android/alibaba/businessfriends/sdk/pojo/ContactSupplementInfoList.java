/*
 * Pairs an account count with a list of ContactSupplementInfo entries. The count is stored on its
 * own and is never derived from or checked against the list size, so callers must keep the two
 * consistent.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfo;

import java.util.ArrayList;

public class ContactSupplementInfoList {
    int accountNum;
    //账号及其信息
    ArrayList<ContactSupplementInfo> lstAccount = new ArrayList<ContactSupplementInfo>();

    public int getAccountNum() {
        return accountNum;
    }

    /**
     * 账号及其信息
     */
    public ArrayList<ContactSupplementInfo> getLstAccount() {
        // Returns the stored list itself, so a caller's changes alter this object; it starts empty
        // and is null only if setLstAccount was given null.
        return lstAccount;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public void setLstAccount(ArrayList<ContactSupplementInfo> lstAccount) {
        this.lstAccount = lstAccount;
    }
}
