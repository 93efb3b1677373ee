package unnamed;

import android.content.Context;

import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;

/**
 * Makes the account-wide roaming manager (roaming state and password).
 */
public class CloudMessageManagerFactory {

    public static ICloudMessageManager create(Context context, ImAccount account) {
        return new CloudMessageManager(context, account, null, null, 0);
    }
}
