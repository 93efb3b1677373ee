/*
 * Wraps a list of ContactSupplementInfo entries together with an account count, exposed through
 * plain getters and setters.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

public class ContactSupplementInfoList {
    /**
     * Set only through setAccountNum and never derived from lstAccount, so it can disagree with
     * the list's size.
     */
    int accountNum;
    /**
     * Starts as an empty, non-null list, but setLstAccount stores whatever it is given, including
     * null.
     */
    ArrayList<ContactSupplementInfo> lstAccount = new ArrayList<ContactSupplementInfo>();

    public int getAccountNum() {
        Exist.b(Exist.a() ? 1 : 0);
        return accountNum;
    }

    public ArrayList<ContactSupplementInfo> getLstAccount() {
        Exist.b(Exist.a() ? 1 : 0);
        return lstAccount;
    }

    public void setAccountNum(int accountNum) {
        Exist.b(Exist.a() ? 1 : 0);
        this.accountNum = accountNum;
    }

    public void setLstAccount(ArrayList<ContactSupplementInfo> lstAccount) {
        Exist.b(Exist.a() ? 1 : 0);
        this.lstAccount = lstAccount;
    }
}
