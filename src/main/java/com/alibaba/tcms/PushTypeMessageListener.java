package com.alibaba.tcms;

import android.content.Context;

/**
 * Hears the push messages of the special types (neither notification nor echo) the push service
 * receives for this app.
 */
public interface PushTypeMessageListener {

    /**
     * @param type the message's push type
     * @param data the message's content
     */
    void processPushMessage(Context context, int type, String data);
}
