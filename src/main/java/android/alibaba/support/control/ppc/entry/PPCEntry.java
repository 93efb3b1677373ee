/*
 * Carries one pending conversion record as a serializable bean whose fields match the columns
 * listed in ColumnName. The fields use wrapper types so each may be null; getDelayMillis(long) and
 * getLimitAdTrackingEnabled(boolean) return the given default in that case. compareTo orders
 * entries by delayMillis with null first, which sets the order of the controller's priority
 * queues. equals is not overridden, so list removal in the controller matches the same object
 * only.
 */
package android.alibaba.support.control.ppc.entry;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

public class PPCEntry implements Serializable, Comparable<PPCEntry> {

    /**
     * Column names for the ppc_entries table; the database helper builds its CREATE TABLE from
     * these, so a renamed constant renames the column only in newly created databases.
     */
    public interface ColumnName {
        String UUID = "uuid";
        String LAUNCHER_TIMESTAMP = "launcher_timestamp";
        String VERSION_CODE = "version_code";
        String CONVERSION_TYPE = "conversion_type";
        String DEVICE_ID = "device_id";
        String AD_ID = "ad_id";
        String LAUNCHER_PARAM = "launcher_param";
        String BIZ_TYPE = "biz_type";
        String BIZ_ID = "biz_id";
        String SESSION_ID = "session_id";
        String SESSION_STEP = "session_step";
        String DELAY_MILLIS = "delay_millis";
        String IS_LIMIT_AD_TRACKING_ENABLED = "is_limit_ad_tracking_enabled";
    }

    /**
     * Table name shared with the database helper's CREATE TABLE.
     */
    public static final String TABLE_NAME = "ppc_entries";

    private String uuid; // 唯一标识符
    private Long launcherTimestamp;
    private Integer versionCode;
    private String conversionType;
    private String deviceId;
    private String adId;
    private String launcherParam;

    private String bizType;
    private String bizId;
    private String sessionId;
    private Integer sessionStep;
    /**
     * Epoch milliseconds after which the entry may be sent, compared with
     * System.currentTimeMillis() by the controller; null means due at once.
     */
    private Long delayMillis;
    /**
     * Kept as a Boolean so an unknown value stays distinct from false.
     */
    private Boolean isLimitAdTrackingEnabled;

    public String getUuid() {
        Exist.b(Exist.a() ? 1 : 0);
        return uuid;
    }

    public void setUuid(String uuid) {
        Exist.b(Exist.a() ? 1 : 0);
        this.uuid = uuid;
    }

    public Long getLauncherTimestamp() {
        Exist.b(Exist.a() ? 1 : 0);
        return launcherTimestamp;
    }

    public void setLauncherTimestamp(Long launcherTimestamp) {
        Exist.b(Exist.a() ? 1 : 0);
        this.launcherTimestamp = launcherTimestamp;
    }

    public Integer getVersionCode() {
        Exist.b(Exist.a() ? 1 : 0);
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        Exist.b(Exist.a() ? 1 : 0);
        this.versionCode = versionCode;
    }

    public String getConversionType() {
        Exist.b(Exist.a() ? 1 : 0);
        return conversionType;
    }

    public void setConversionType(String conversionType) {
        Exist.b(Exist.a() ? 1 : 0);
        this.conversionType = conversionType;
    }

    public String getDeviceId() {
        Exist.b(Exist.a() ? 1 : 0);
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.deviceId = deviceId;
    }

    public String getAdId() {
        Exist.b(Exist.a() ? 1 : 0);
        return adId;
    }

    public void setAdId(String adId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.adId = adId;
    }

    public String getLauncherParam() {
        Exist.b(Exist.a() ? 1 : 0);
        return launcherParam;
    }

    public void setLauncherParam(String launcherParam) {
        Exist.b(Exist.a() ? 1 : 0);
        this.launcherParam = launcherParam;
    }

    public String getBizType() {
        Exist.b(Exist.a() ? 1 : 0);
        return bizType;
    }

    public void setBizType(String bizType) {
        Exist.b(Exist.a() ? 1 : 0);
        this.bizType = bizType;
    }

    public String getBizId() {
        Exist.b(Exist.a() ? 1 : 0);
        return bizId;
    }

    public void setBizId(String bizId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.bizId = bizId;
    }

    public String getSessionId() {
        Exist.b(Exist.a() ? 1 : 0);
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sessionId = sessionId;
    }

    public Integer getSessionStep() {
        Exist.b(Exist.a() ? 1 : 0);
        return sessionStep;
    }

    public void setSessionStep(Integer sessionStep) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sessionStep = sessionStep;
    }

    /**
     * Returns the raw value, which may be null; the controller uses the overload below for its
     * time check.
     */
    public Long getDelayMillis() {
        Exist.b(Exist.a() ? 1 : 0);
        return delayMillis;
    }

    /**
     * Unboxes delayMillis or returns defaultV when it is null; with defaultV 0 a missing delay is
     * always in the past.
     */
    public long getDelayMillis(long defaultV) {
        return this.delayMillis != null ? this.delayMillis : defaultV;
    }

    /**
     * Stored as given; the controller's failure callback sets an absolute time here before saving
     * the entry.
     */
    public void setDelayMillis(Long delayMillis) {
        Exist.b(Exist.a() ? 1 : 0);
        this.delayMillis = delayMillis;
    }

    public Boolean getLimitAdTrackingEnabled() {
        Exist.b(Exist.a() ? 1 : 0);
        return isLimitAdTrackingEnabled;
    }

    /**
     * Example: a null field with defaultV true gives true; a stored false gives false whatever
     * defaultV is.
     */
    public boolean getLimitAdTrackingEnabled(boolean defaultV) {
        Exist.b(Exist.a() ? 1 : 0);
        return isLimitAdTrackingEnabled != null ? isLimitAdTrackingEnabled : defaultV;
    }

    public void setLimitAdTrackingEnabled(Boolean limitAdTrackingEnabled) {
        Exist.b(Exist.a() ? 1 : 0);
        isLimitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    /**
     * Returns 0 when clu is null or both delays are null. Example: this null and clu 5,000 gives
     * -1, so the delay-less entry sorts first; 3,000 against 5,000 goes to Long.compare and gives
     * a negative value.
     */
    @Override
    public int compareTo(PPCEntry clu) {
        Exist.b(Exist.a() ? 1 : 0);
        int res = 0;
        if (clu != null) {
            Long ods = clu.delayMillis;
            if (this.delayMillis == null && ods == null) {
                res = 0;
            } else if (this.delayMillis != null && ods == null){
                res = 1;
            } else if (this.delayMillis == null && ods != null){
                res = -1;
            } else {
                res = Long.compare(this.delayMillis, ods);
            }
        }
        return res;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        return "PPCEntry{" +
                "uuid='" + uuid + '\'' +
                ", launcherTimestamp=" + launcherTimestamp +
                ", versionCode=" + versionCode +
                ", conversionType='" + conversionType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", adId='" + adId + '\'' +
                ", launcherParam='" + launcherParam + '\'' +
                ", bizType='" + bizType + '\'' +
                ", bizId='" + bizId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", sessionStep=" + sessionStep +
                ", delayMillis=" + delayMillis +
                ", isLimitAdTrackingEnabled='" + isLimitAdTrackingEnabled + '\'' +
                '}';
    }
}
