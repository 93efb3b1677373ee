/*
 * Holds one tribe's details as plain fields, and fromJson is its only logic;
 * GetMySelfInfoInTribePacker calls it to turn a JSON reply into a Tribe. fromJson never fails on a
 * missing key, because every read uses an opt method with a default: absent strings become null,
 * absent numbers 0 and an absent enableAtAll false. A caller therefore cannot tell a missing value
 * from a real 0 or false.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import org.json.JSONObject;

/**
 * A tribe as the server describes it: id, name, icon, owner, members, bulletin, check mode and the
 * account's own settings in it.
 */
public class Tribe {

    /**
     * A long read with optLong, so a tid above 2147483647 keeps its value, which the int fields
     * could not hold.
     */
    private long tid;
    private String name;
    private String icon;
    private String masterId;
    private int memberCount;
    private String bulletin;
    private int bulletinLastModified;
    private int infolastModified;
    private int checkMode;
    private String myTribeNick;
    private int recvFlag;
    private String role;
    private String sign;
    private int atFlag;
    private int tribeType;
    private boolean enableAtAll;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public int getBulletinLastModified() {
        return bulletinLastModified;
    }

    public void setBulletinLastModified(int bulletinLastModified) {
        this.bulletinLastModified = bulletinLastModified;
    }

    public int getInfolastModified() {
        return infolastModified;
    }

    public void setInfolastModified(int infolastModified) {
        this.infolastModified = infolastModified;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public String getMyTribeNick() {
        return myTribeNick;
    }

    public void setMyTribeNick(String myTribeNick) {
        this.myTribeNick = myTribeNick;
    }

    public int getRecvFlag() {
        return recvFlag;
    }

    public void setRecvFlag(int recvFlag) {
        this.recvFlag = recvFlag;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(int atFlag) {
        this.atFlag = atFlag;
    }

    public int getTribeType() {
        return tribeType;
    }

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    public boolean isEnableAtAll() {
        return enableAtAll;
    }

    public void setEnableAtAll(boolean enableAtAll) {
        this.enableAtAll = enableAtAll;
    }

    /**
     * Reads a tribe from its JSON form, keys named as the fields.
     */
    public static Tribe fromJson(JSONObject json) {
        Tribe tribe = new Tribe();
        // Key lookups are case-sensitive and must match the field names exactly, so a key spelled
        // infoLastModified would leave infolastModified at 0.
        tribe.setTid(json.optLong("tid"));
        // The null fallback keeps a missing key as null instead of the empty string that optString
        // without a fallback returns.
        tribe.setName(json.optString("name", null));
        tribe.setIcon(json.optString("icon", null));
        tribe.setMasterId(json.optString("masterId", null));
        // optInt also converts a numeric string and truncates a decimal, so "12" and 12.9 both
        // give 12; other text gives 0.
        tribe.setMemberCount(json.optInt("memberCount"));
        tribe.setBulletin(json.optString("bulletin", null));
        tribe.setBulletinLastModified(json.optInt("bulletinLastModified"));
        tribe.setInfolastModified(json.optInt("infolastModified"));
        tribe.setCheckMode(json.optInt("checkMode"));
        tribe.setMyTribeNick(json.optString("myTribeNick", null));
        tribe.setRecvFlag(json.optInt("recvFlag"));
        tribe.setRole(json.optString("role", null));
        tribe.setSign(json.optString("sign", null));
        tribe.setAtFlag(json.optInt("atFlag"));
        tribe.setTribeType(json.optInt("tribeType"));
        // optBoolean accepts true or the string "true" in any case; anything else gives false.
        tribe.setEnableAtAll(json.optBoolean("enableAtAll"));
        // A new Tribe is built on each call, so results from earlier calls are never changed.
        return tribe;
    }
}
