/*
 * Response body of getCustomerList; Jackson fills the public fields by name, and resultList holds
 * one page of items.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CustomerList implements Serializable {
    /**
     * totalCount and currentCount are ints here, unlike ClientList's String counts, so a value
     * absent from the JSON stays zero.
     */
    public int totalCount;
    public String currency;
    public String name;
    public int currentCount;
    public ArrayList<CustomerListItem> resultList;

    @JsonIgnoreProperties
    public static class CustomerListItem implements Serializable {
        public String exportPortName;
        public String billNumber;
        public String declarationAmountName;
        public String declarationAmount;
        public String exportPort;
        public String exportTargetCountryName;
        public String exportTargetCountry;
        public String billId;
        public String billName;

    }

}
