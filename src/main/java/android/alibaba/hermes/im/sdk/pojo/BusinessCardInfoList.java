/*
 * Wraps a public list of BusinessCardInfo, which stays null until assigned.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

public class BusinessCardInfoList {
    public ArrayList<BusinessCardInfo> messageCardInfoList;
}
