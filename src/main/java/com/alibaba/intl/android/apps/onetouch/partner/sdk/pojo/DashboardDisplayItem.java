/*
 * One row of the dashboard list; itemType decides which fields are filled, such as overViewTitle
 * for title rows and clientOverViewItem, clientType and aliId for client rows.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.util.ArrayList;

public class DashboardDisplayItem {
    public String overViewTitle;
    public DashboardData.GmvTrend gmvTrend;
    public DashboardData.ClientOverViewItem clientOverViewItem;
    public DashboardData.EmployeeItem employeeItem;
    public String clientType;
    public String aliId;
    public String expandedTip;
    public ArrayList<DashboardData.TimePeriodItem> timePeriodList;

    public int itemType;

    public boolean expanded = false;

}
