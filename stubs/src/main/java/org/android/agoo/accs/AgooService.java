// Stand-in for the Agoo push SDK's ACCS service: an Agoo message's data is its JSON body; it is handed to the app's
// TaobaoIntentService (package + ".TaobaoIntentService") as an Intent with the extra "body", as Agoo does.
package org.android.agoo.accs;

import android.content.Intent;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

public class AgooService extends TaoBaseService {

    @Override
    public void onData(String userId, String dataId, String serviceId, byte[] data, ExtraInfo extraInfo) {
        if (!"agooSend".equals(serviceId) || data == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), getPackageName() + ".TaobaoIntentService");
            intent.putExtra("id", dataId);
            intent.putExtra("body", new String(data, "UTF-8"));
            startService(intent);
        } catch (Exception e) {
            Log.w("Agoo", "agoo message not delivered", e);
        }
    }
}
