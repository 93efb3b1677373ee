package android.alibaba.support.push;

import android.alibaba.support.push.pojo.PushObject;
import android.content.Context;

/**
 * Opens what a push message of the types it is registered for in PushCenter points at.
 */
public interface MessageHandler {

    /**
     * @return true when the message was handled (its page opened)
     */
    boolean handleMessage(Context context, PushObject pushObject);
}
