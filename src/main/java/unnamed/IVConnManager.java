package unnamed;

import android.content.Context;

import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;

/**
 * The push (TCMS) channel of the app: started with the app key and told about connection and app
 * install changes.
 */
public interface IVConnManager {
    void init(Context context, String appKey, ChannelConnectionListener connectionListener,
              AppInstallListener appInstallListener);
}
