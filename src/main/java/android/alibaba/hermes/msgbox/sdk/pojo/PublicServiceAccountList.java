package android.alibaba.hermes.msgbox.sdk.pojo;

import java.util.ArrayList;

/**
 * Wraps the account list; the list stays null until assigned.
 */
public class PublicServiceAccountList {
    public ArrayList<PublicServiceAccount> messageTypeList;
}
