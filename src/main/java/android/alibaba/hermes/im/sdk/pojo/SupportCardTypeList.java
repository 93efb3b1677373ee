/*
 * Holds one public list of strings, null until assigned.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

public class SupportCardTypeList {
    public ArrayList<String> supportedCardTypeList;
}
