// Stand-in for the Alipay payment SDK's entry, com.alipay.android.app.pay.ApplyPay. There is no Alipay here (no
// wallet app, no payment server), so a payment gives no result and the caller takes its own failure path.
package com.alipay.android.app.pay;

import android.content.Context;
import android.util.Log;

public class ApplyPay {
    /** Returns the payment result JSON, or null when the payment could not be made (always, in this build). */
    public static String pay(Context context, String payInfo) {
        GlobalConfig.setContext(context);
        Log.w("ApplyPay", "Alipay is not available; payment not made");
        return null;
    }
}
