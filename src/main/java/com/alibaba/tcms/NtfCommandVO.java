/*
 * Holds a notification command as one int and five public strings.
 */
package com.alibaba.tcms;

public class NtfCommandVO {

    public int v;

    public String f;

    public String appkey;

    public String p1;

    public String p2;

    public String p3;
}
