/*
 * Exposes the host's IM reminder switches as boolean queries: ATM notification, sound, vibration,
 * message fetching, do-not-disturb and default push.
 */
package android.alibaba.hermes.injection;

/**
 * 宿主App提供的IM提醒设置, 由HermesManager转换为ImSettingsUtils.ImSettingsConfig
 */
public interface ImSettingsConfigHook {

    boolean isNeedDisplayATMNotification();

    boolean isDoNotDisturb();

    boolean isNeedOpenATMSound();

    boolean isNeedOpenATMVibrate();

    boolean isNeedGetATMMessage();

    /**
     * 是否需要默认IM推送
     */
    boolean isNeedDefaultImPushServer();
}
