/*
 * Starts TCMSService with the command, withLogin, appName and push_channel_key extras copied from
 * the launching intent, then finishes at once.
 */
package com.alibaba.tcms.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MonitorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MonitorActivity","onCreate");
		Intent service = new Intent();
		try{
			String command = getIntent().getStringExtra("command");
			if(!TextUtils.isEmpty(command)){
				service.putExtra("command", command);
			}
			// withLogin is always forwarded and defaults to 0, while the string extras are copied
			// only when non-empty.
			int withLogin = getIntent().getIntExtra("withLogin", 0);
			service.putExtra("withLogin", withLogin);
			
			String appName = getIntent().getStringExtra("appName");
			if(!TextUtils.isEmpty(appName)){
				service.putExtra("appName", appName);
			}
			
			String push_channel_key = getIntent().getStringExtra("push_channel_key");
			if(!TextUtils.isEmpty(push_channel_key)){
				service.putExtra("push_channel_key", push_channel_key);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		// Even if reading the extras fails, the service is still started with whatever was copied.
		service.setComponent(new ComponentName(this, TCMSService.class.getName()));
		startService(service);
		finish();
	}
}
