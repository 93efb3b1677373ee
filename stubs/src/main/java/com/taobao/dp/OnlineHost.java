// Stand-in for the device-security (UMID) SDK's server choice, com.taobao.dp.OnlineHost.
package com.taobao.dp;

public enum OnlineHost {
    DAILY, PRE, ONLINE, USA
}
