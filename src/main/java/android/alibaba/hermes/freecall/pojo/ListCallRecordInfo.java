/*
 * One call-history entry inside ListCallRecord.resultList. It holds the caller's number and
 * country code, and the called party's number, names, portrait, ids and country, plus the call
 * time, talk duration and whether the call connected. All of it is plain getter and setter pairs
 * with no logic; each field is null, 0 or false until set.
 */
package android.alibaba.hermes.freecall.pojo;

import java.io.Serializable;

public class ListCallRecordInfo implements Serializable {
    /**
     *  主叫用户的手机国际区号
     */
    public String getCallerCountryCode() {
        return callerCountryCode;
    }
    /**
     * Stores the value as given, with no format check.
     */
    public void setCallerCountryCode(String callerCountryCode) {
        this.callerCountryCode = callerCountryCode;
    }

    /**
     * 主叫用户手机号
     */
    public String getCallerNumber() {
        return callerNumber;
    }
    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    /**
     * 被叫用户手机号
     */
    public String getCalledNumber() {
        return calledNumber;
    }
    /**
     * calledNumber and formatedCalledNumber are separate fields; setting one leaves the other
     * unchanged.
     */
    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    /**
     * 被叫用户信息	-名	String
     */
    public String getCalledFirstName() {
        return calledFirstName;
    }
    public void setCalledFirstName(String calledFirstName) {
        this.calledFirstName = calledFirstName;
    }

    /**
     *  通话时间	Long
     */
    public long getCallTime() {
        // Kept as a primitive long, so a record that never sets it reads 0.
        return callTime;
    }
    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    /**
     * 通话时长	String
     */
    public String getTalkTime() {
        // Held as a String, unlike the numeric callTime, so any arithmetic on it needs parsing
        // first.
        return talkTime;
    }
    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    /**
     * 被叫用户头像	String
     */
    public String getCalledPortrait() {
        return calledPortrait;
    }
    public void setCalledPortrait(String calledPortrait) {
        this.calledPortrait = calledPortrait;
    }

    /**
     * 是否接通	boolean
     */
    public boolean isPutThrought() {
        // A primitive boolean, so an unset record reads false, the same as a call that did not
        // connect.
        return putThrought;
    }
    /**
     * The pair isPutThrought and setPutThrought gives the JavaBeans property name putThrought.
     */
    public void setPutThrought(boolean putThrought) {
        this.putThrought = putThrought;
    }

    /**
     * 图标提示上的被叫号码	String
     */
    public String getFormatedCalledNumber() {
        return formatedCalledNumber;
    }
    public void setFormatedCalledNumber(String formatedCalledNumber) {
        this.formatedCalledNumber = formatedCalledNumber;
    }

    /**
     * 被叫用户id	int
     */
    public int getId() {
        // An int, while calledMemberSeq is a long; the two are separate identifiers for the called
        // party.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 被叫用户的手机国际区号
     */
    public String getCalledCountryCode() {
        return calledCountryCode;
    }

    /**
     * Paired with callerCountryCode for the other side of the call; the called country's
     * abbreviation is held separately in calledCountryAbbr.
     */
    public void setCalledCountryCode(String calledCountryCode) {
        this.calledCountryCode = calledCountryCode;
    }

    /**
     * 被叫用户信息--姓	String
     */
    public String getCalledLastName() {
        return calledLastName;
    }

    public void setCalledLastName(String calledLastName) {
        this.calledLastName = calledLastName;
    }

    /**
     * 被叫用户铭文会员seq	Long
     */
    public long getCalledMemberSeq() {
        // A primitive long, so it reads 0 when unset rather than null.
        return calledMemberSeq;
    }

    public void setCalledMemberSeq(long calledMemberSeq) {
        this.calledMemberSeq = calledMemberSeq;
    }

    /**
     * 被叫用户loginIid	String
     */
    public String getCalledLoginId() {
        // Same name and type as the calledLoginId parameter that
        // BizVerification.freecallCallWaiting sends.
        return calledLoginId;
    }

    public void setCalledLoginId(String calledLoginId) {
        this.calledLoginId = calledLoginId;
    }

    /**
     * Unlike the other getters it has no doc of its own; the field's comment is the only
     * description.
     */
    public String getCalledCountryAbbr() {
        return calledCountryAbbr;
    }

    public void setCalledCountryAbbr(String calledCountryAbbr) {
        this.calledCountryAbbr = calledCountryAbbr;
    }

    /**
     * 主叫用户的手机国际区号
     */
    private String callerCountryCode;
    /**
     * 主叫用户手机号
     */
    private String callerNumber;
    /**
     * 被叫用户手机号
     */
    private String calledNumber;
    /**
     * 被叫用户信息-名
     */
    private String calledFirstName;
    /**
     * 通话时间	Long
     */
    private long callTime;
    /**
     * 通话时长	String
     */
    private String talkTime;
    /**
     * 被叫用户头像	String
     */
    private String calledPortrait;
    /**
     * 是否接通	boolean
     */
    private boolean putThrought;
    /**
     * 图标提示上的被叫号码	String
     */
    private String formatedCalledNumber;
    /**
     * 被叫用户id
     */
    private int id;
    /**
     * 被叫用户的手机国际区号
     */
    private String calledCountryCode;
    /**
     * 被叫用户信息--姓
     */
    private String calledLastName;
    /**
     * 被叫用户铭文会员seq
     */
    private long calledMemberSeq;

    /**
     * 被叫用户loginIid
     */
    private String calledLoginId;

    /**
     * calledCountryAbbr customer country code
     */
    private String calledCountryAbbr;
}
