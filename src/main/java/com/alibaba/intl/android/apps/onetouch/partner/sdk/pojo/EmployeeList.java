/*
 * Holds the employee overview alone: a title and a list of employees with the same five string
 * fields as DashboardData.EmployeeItem. Each nested class implements Serializable, so the whole
 * tree can be Java-serialized.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class EmployeeList implements Serializable {

    public EmployeeOverview employeeOverview;

    @JsonIgnoreProperties
    public static class EmployeeOverview implements Serializable {
        public String title;
        public ArrayList<EmployeeItem> list;

        @JsonIgnoreProperties
        public static class EmployeeItem implements Serializable {
            public String loginId;
            public String faceName;
            public String aliId;
            public String clrcCnt;
            public String custCnt;
        }
    }
}
