/*
 * Plain holder for account-wide message settings: an online heartbeat switch, PC-online switches,
 * night do-not-disturb, and a do-not-disturb type with start and end times. Values are stored
 * exactly as given, with no validation or parsing, and toString lists every field.
 */
package unnamed;

public class CommonSettingsModel {

    // 在线心跳保持开关
    private int keepOnline;
    private int receiveWwPcOL;
    private int pushWwPcOL;
    // 是否开启夜间免打扰
    private int nonPushAtNight;
    // 免打扰开关类型
    private int msgRemindNoDisturbType;
    // 时间段免打扰的开始时分
    private String msgRemindNoDisturbTimeStart;
    // 时间段免打扰的结束时分
    private String msgRemindNoDisturbTimeEnd;

    /**
     * Leaves every int at 0 and both time strings null until the setters run.
     */
    public CommonSettingsModel() {
    }

    /**
     * Arguments come in a different order from the fields, with receiveWwPcOL first and then
     * keepOnline. Example: new CommonSettingsModel(1, 0, ...) sets receiveWwPcOL to 1 and
     * keepOnline to 0, so callers must match this order.
     */
    public CommonSettingsModel(int receiveWwPcOL,  int keepOnline, int pushWwPcOL, int nonPushAtNight, int msgRemindNoDisturbType, String msgRemindNoDisturbTimeStart, String msgRemindNoDisturbTimeEnd) {
        this.receiveWwPcOL = receiveWwPcOL;
        this.keepOnline = keepOnline;
        this.pushWwPcOL = pushWwPcOL;
        this.nonPushAtNight = nonPushAtNight;
        this.msgRemindNoDisturbType = msgRemindNoDisturbType;
        this.msgRemindNoDisturbTimeStart = msgRemindNoDisturbTimeStart;
        this.msgRemindNoDisturbTimeEnd = msgRemindNoDisturbTimeEnd;
    }

    public int getKeepOnline() {
        return keepOnline;
    }

    public void setKeepOnline(int keepOnline) {
        this.keepOnline = keepOnline;
    }

    public int getNonPushAtNight() {
        return nonPushAtNight;
    }

    public void setNonPushAtNight(int nonPushAtNight) {
        this.nonPushAtNight = nonPushAtNight;
    }

    public int getPushWwPcOL() {
        return pushWwPcOL;
    }

    public void setPushWwPcOL(int pushWwPcOL) {
        this.pushWwPcOL = pushWwPcOL;
    }

    public int getReceiveWwPcOL() {
        return receiveWwPcOL;
    }

    public void setReceiveWwPcOL(int receiveWwPcOL) {
        this.receiveWwPcOL = receiveWwPcOL;
    }

    /**
     * Returned exactly as stored and possibly null; this class neither parses nor checks the time
     * format.
     */
    public String getMsgRemindNoDisturbTimeEnd() {
        return msgRemindNoDisturbTimeEnd;
    }

    public void setMsgRemindNoDisturbTimeEnd(String msgRemindNoDisturbTimeEnd) {
        this.msgRemindNoDisturbTimeEnd = msgRemindNoDisturbTimeEnd;
    }

    public String getMsgRemindNoDisturbTimeStart() {
        return msgRemindNoDisturbTimeStart;
    }

    public void setMsgRemindNoDisturbTimeStart(String msgRemindNoDisturbTimeStart) {
        this.msgRemindNoDisturbTimeStart = msgRemindNoDisturbTimeStart;
    }

    public int getMsgRemindNoDisturbType() {
        return msgRemindNoDisturbType;
    }

    public void setMsgRemindNoDisturbType(int msgRemindNoDisturbType) {
        this.msgRemindNoDisturbType = msgRemindNoDisturbType;
    }

    /**
     * The label printed is YWCommonSettingsModel rather than the class's own name, and the time
     * strings are single-quoted, so a null time shows as 'null'.
     */
    @Override
    public String toString() {
        return "YWCommonSettingsModel{" +
                "keepOnline=" + keepOnline +
                ", receiveWwPcOL=" + receiveWwPcOL +
                ", pushWwPcOL=" + pushWwPcOL +
                ", nonPushAtNight=" + nonPushAtNight +
                ", msgRemindNoDisturbType=" + msgRemindNoDisturbType +
                ", msgRemindNoDisturbTimeStart='" + msgRemindNoDisturbTimeStart + '\'' +
                ", msgRemindNoDisturbTimeEnd='" + msgRemindNoDisturbTimeEnd + '\'' +
                '}';
    }


}
