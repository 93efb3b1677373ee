/*
 * Acts as a pass-through activity that launches the Intent found under the "target_intent" extra
 * for a result. When the result comes back, it forwards the result code and data as an
 * "action_callback" broadcast and then closes.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 包括回调的中转Activity（一般透明）
 *
 */
public class ActionTransActivity extends Activity{
    public static final int REQUSET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //通过extras将真实的intent传入，通过startActivityForResult调用。
        Object target = getIntent().getExtras().get("target_intent");
        // If the extra is missing or is not an Intent, nothing is launched.
        if(target!=null&&target instanceof Intent){
            Intent targetIntent = (Intent) target;
            startActivityForResult(targetIntent,REQUSET);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUSET) {
            //将请求的onActivityResult的回调数据通过广播回调
            Intent broadcast = new Intent("action_callback");
            // Setting the package limits delivery of the broadcast to receivers in this app.
            broadcast.setPackage(getPackageName());
            broadcast.putExtra("callback_data",data);
            broadcast.putExtra("callback_code",resultCode);
            sendBroadcast(broadcast);
        }
        // The activity finishes after any result, whether or not the request code matched.
        finish();
    }
}
