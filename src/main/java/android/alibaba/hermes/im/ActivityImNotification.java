/*
 * Handles a notification tap without showing any UI. It reads the type and id extras, routes
 * either to a fixed scheme page or to a chat with the given contact, logs the push event and
 * finishes itself. A missing or unknown type routes nowhere but is still logged.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class ActivityImNotification extends Activity {

    public static final int TYPE_CONVERSATION = 1;

    public static final int TYPE_TALKING = 2;

    public static final String KEY_TYPE = "key_type";

    public static final String KEY_ID = "key_id";

    public static final String KEY_NAME = "key_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Routing failures are swallowed, so the tracking call and finish below still run.
            try {
                int type = intent.getIntExtra(KEY_TYPE, 0);
                switch (type) {
                    case TYPE_CONVERSATION:
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(this, "enalibaba://myAlibaba");
                        break;
                    case TYPE_TALKING:
                        // A chat notification with no contact id opens nothing.
                        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_ID))) {
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageContactChatting(this, intent.getStringExtra(KEY_ID), intent.getStringExtra(KEY_NAME), null, null);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ignore) {
            }
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced("ATM_Notification", "getPush", "", 0);
        finish();
    }

}
