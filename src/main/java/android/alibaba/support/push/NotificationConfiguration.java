package android.alibaba.support.push;

/**
 * How a push notification alerts the user.
 */
public interface NotificationConfiguration {

    boolean isNeedSound();

    boolean isNeedVibrate();

    boolean isNeedLedLight();
}
