// Stand-in for the TBS (Taobao statistics) SDK's control-type enum com.taobao.statistic.CT.
package com.taobao.statistic;

/** The kind of control a TBS click or selection event came from. */
public enum CT {
    Button, List, Image, Text, Edit, Check, Radio, Spinner, Other
}
