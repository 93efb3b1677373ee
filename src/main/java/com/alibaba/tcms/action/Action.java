package com.alibaba.tcms.action;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * One command of the push service ("xpushnative://xpush/<command>?<param>"): it reads its
 * parameter, says whether it needs a logged-in push channel, and answers through the receiver.
 */
public interface Action {

    void setContext(Context context);

    boolean checkLogin();

    Object parser(String command);

    void process(Object serviceAction, ResultReceiver resultReceiver);
}
