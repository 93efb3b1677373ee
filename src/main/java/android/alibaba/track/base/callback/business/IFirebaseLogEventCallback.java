package android.alibaba.track.base.callback.business;

import android.os.Bundle;

/**
 * Hands a tracked event to the app's Firebase analytics, when the app has it.
 */
public interface IFirebaseLogEventCallback {
    void onLogEvent(String eventName, Bundle params);
}
