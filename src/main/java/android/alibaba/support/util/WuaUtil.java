/*
 * Builds a Wua bundle for a request from the cached device token, or a freshly synced one when the
 * cache is empty, plus a security body generated for the current time and app key.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.text.TextUtils;

import pnf.this_.object.does.not.Exist;

public class WuaUtil {

    public static Wua getWua(Context context, String appKey) {
        Exist.record(Exist.isEnabled() ? 1 : 0);

        String umid = UmidUtil.getUmid(context, appKey);
        // Falls back to the blocking syncInitUmid, so the first call for an app key can block the
        // calling thread.
        umid = TextUtils.isEmpty(umid) ? UmidUtil.syncInitUmid(context, appKey) : umid;

        // The same actionTime goes into the security body and the returned Wua, keeping the two
        // paired.
        long actionTime = System.currentTimeMillis();
        String uaToken = android.alibaba.support.security.SecurityManager.getInstance().createSecurityBody()
                .getSecurityBody(actionTime, appKey);

        return new Wua(actionTime, uaToken, umid);
    }

    public static class Wua {
        long actionTime;
        String uaToken;
        String umidToken;

        Wua(long actionTime, String uaToken, String umidToken) {
            this.actionTime = actionTime;
            this.uaToken = uaToken;
            this.umidToken = umidToken;
        }

        public long getActionTime() {
            Exist.record(Exist.isEnabled() ? 1 : 0);
            return actionTime;
        }

        public String getUaToken() {
            Exist.record(Exist.isEnabled() ? 1 : 0);
            return uaToken;
        }

        public String getUmidToken() {
            Exist.record(Exist.isEnabled() ? 1 : 0);
            return umidToken;
        }
    }

}
