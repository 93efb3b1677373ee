/*
 * Response body of getClientList: one page of DashboardData.ClientItem entries, with count and
 * totalCount kept as Strings.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ClientList implements Serializable {
    public String count;
    public String totalCount;
    public String type;
    public ArrayList<DashboardData.ClientItem> list;
}
