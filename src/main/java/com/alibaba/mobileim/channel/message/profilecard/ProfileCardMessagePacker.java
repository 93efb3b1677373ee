/*
 * Converts profile-card messages to and from JSON. packData writes id, icon, signature, cardType,
 * shopId, name and type, the last taken from getSubType. unpackData needs id; it resets icon,
 * signature, name and shopId to "" when absent. It leaves the profile type unchanged when cardType
 * is missing and never reads type back. mMessage is protected so the tribe subclass can reuse both
 * paths.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCardMessagePacker implements JsonPacker {
    protected IProfileCardPackerMessage mMessage;
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ICON = "icon";
    private static final String SIGNATURE = "signature";
    private static final String CARD_TYPE = "cardType";
    private static final String TYPE = "type";
    private static final String SHOP_ID = "shopId";

    public ProfileCardMessagePacker(IProfileCardPackerMessage message){
        mMessage = message;
    }

    @Override
    public String packData() {
        String message;
        // A null message packs to an empty string.
        if (mMessage == null) {
            message = "";
        } else {
            try {
                JSONObject json = new JSONObject();
                // put drops keys whose value is null, so a null ID, icon, signature or shop ID is
                // simply missing. Name is the only field that is turned into "" first.
                json.put(ID, mMessage.getProfileCardUserId());
                json.put(ICON, mMessage.getProfileCardAvatarUrl());
                json.put(SIGNATURE, mMessage.getProfileCardSignature());
                json.put(CARD_TYPE, mMessage.getProfileType());
                json.put(SHOP_ID, mMessage.getShopId());
                if (mMessage.getProfileCardShowName() == null) {
                    json.put(NAME, "");
                } else {
                    json.put(NAME, mMessage.getProfileCardShowName());
                }
                // type is written for the receiver but unpackData ignores it.
                json.put(TYPE, mMessage.getSubType());
                message = json.toString();

            } catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(), e);
                message = "";
            }
        }
        return message;
    }

    @Override
    public int unpackData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // id is the only mandatory key. Without it getString throws and the method returns -1
            // before any field changes.
            mMessage.setProfileCardUserId(json.getString(ID));
            if (json.has(ICON))
                mMessage.setProfileCardAvatarUrl(json.getString(ICON));
            else mMessage.setProfileCardAvatarUrl("");

            if (json.has(SIGNATURE))
                mMessage.setProfileCardSignature(json.getString(SIGNATURE));
            else mMessage.setProfileCardSignature("");


            if (json.has(NAME)) mMessage.setProfileCardShowName(json.getString(NAME));
            else mMessage.setProfileCardShowName("");

            // Unlike the string fields, a missing cardType keeps the previous profile type. For
            // example, {"id":"a"} sets the ID to "a", blanks the avatar, signature, name and shop
            // ID, and leaves profileType as it was.
            if(json.has(CARD_TYPE))
                mMessage.setProfileType(json.getInt(CARD_TYPE));
            if(json.has(SHOP_ID))
                mMessage.setShopId(json.getString(SHOP_ID));
            else mMessage.setShopId("");
            return 0;

        } catch (JSONException e) {
            // Fields set before a parse error stay set; only the return value of -1 signals the
            // failure.
            WxLog.e("WxException", e.getMessage(), e);
            return -1;
        }
    }
}
