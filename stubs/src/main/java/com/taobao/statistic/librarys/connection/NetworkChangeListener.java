// Stand-in for the TBS SDK's com.taobao.statistic.librarys.connection.NetworkChangeListener.
package com.taobao.statistic.librarys.connection;

import android.content.Context;

public interface NetworkChangeListener {
    void onNetworkChange(Context context, String type, String subType);
}
