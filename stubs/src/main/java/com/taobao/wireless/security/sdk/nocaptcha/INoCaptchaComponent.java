// Stand-in for SecurityGuard's slider check, com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent.
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public interface INoCaptchaComponent {
    /** Message what of an init result, sent to the handler given to initNoCaptcha. */
    int MSG_INIT = 1;
    /** Message what of a verification result. */
    int MSG_VERIFY = 2;
    int STATUS_START = 100;
    int STATUS_READY = 101;
    int STATUS_PASSED = 102;
    int STATUS_RETRY = 103;

    void initNoCaptcha(String appKey, String scene, int width, int height, int maxProgress, Handler handler);

    void putNoCaptchaTraceRecord(MotionEvent event);

    void noCaptchaVerification(String appKey);
}
