/*
 * Notification preferences for push: sound and vibration are read from NotificationSettings
 * through the stored context on every call, and the LED light is always requested.
 */
package unnamed;

import android.alibaba.support.push.NotificationConfiguration;
import android.content.Context;

public class PushNotificationConfig implements NotificationConfiguration {

    private Context context;

    public PushNotificationConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNeedSound() {
        return NotificationSettings.isSoundEnabled(context);
    }

    @Override
    public boolean isNeedVibrate() {
        return NotificationSettings.isVibrateEnabled(context);
    }

    @Override
    public boolean isNeedLedLight() {
        return true;
    }
}
