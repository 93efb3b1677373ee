/*
 * Turns a profile reply (a JSON string) into a ProfileContact kept by the packer; the outgoing
 * direction builds nothing. unpackData checks the top-level code, requires data.user_nick, then
 * copies each data key that is present into a new contact through its setters, with fallbacks for
 * vip level and follow flag. Last, it passes the contact and the data object to the inherited
 * setJsonValue. getProfileContact reads the state that only unpackData writes, so it is called
 * after unpacking.
 */
package com.alibaba.mobileim.channel.contact;

import android.text.Html;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

/**
 * Gets setJsonValue from ContactBasePacker and the pack/unpack contract from JsonPacker; only the
 * unpack direction does any work.
 */
class ContactProfilePacker extends ContactBasePacker implements JsonPacker {
    /**
     * Log tag for the WxLog calls below: the simple class name.
     */
    private static final String TAG = ContactProfilePacker.class.getSimpleName();
    /**
     * Owned by this packer and replaced by a fresh ProfileContact each time a reply passes the
     * user_nick check.
     */
    private ProfileContact mContact;

    protected ContactProfilePacker() {
    }

    /**
     * Always returns null; no request body is built here.
     */
    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public String packData() {
        Exist.b(Exist.a() ? 1 : 0);
        return null;
    }

    /**
     * Null before any unpack has created a contact; a later call that fails before the nick check
     * leaves the previous contact in place.
     */
    public ProfileContact getProfileContact() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.mContact;
    }

    /**
     * Returns 0 for a code-200 reply. Returns -1 for null input, for text that is not a JSON
     * object, or for a reply without an integer code or, with code 200, without a data object.
     * Type errors in optional keys after the nick check still give 0.
     */
    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public int unpackData(String jsonData) {
        Exist.b(Exist.a() ? 1 : 0);
        JSONObject json;
        if (jsonData != null) {
            try {
                // The full raw reply is logged only when IMChannel.DEBUG is set.
                if (IMChannel.DEBUG) {
                    WxLog.i(TAG, "ContactInfoPacker result:" + jsonData);
                }
                JSONObject jObject = new JSONObject(jsonData);
                if (jObject != null) {
                    // org.json also accepts a numeric string here, so "200" counts the same as
                    // 200; a missing or non-numeric code throws and ends in the outer catch.
                    int errCode = jObject.getInt("code");
                    if (errCode == 200) {
                        // This lookup sits outside the inner try blocks, so a missing or
                        // non-object data ends in the outer catch and returns -1.
                        JSONObject json2 = jObject.getJSONObject("data");
                        try {
                            // Reading user_nick makes it a required key: getString throws when it
                            // is absent, before any contact is created.
                            AccountUtils.tbIdToHupanId(json2.getString("user_nick"));
                            this.mContact = new ProfileContact();
                            json = json2;
                        } catch (JSONException e) {
                            // no nick: the contact is left unset, yet the result still counts as success
                            WxLog.w(TAG, e);
                            return 0;
                        }
                        // All optional keys share one try. The first value of the wrong type stops
                        // the remaining keys, and the keys already copied stay set. For example,
                        // identity "abc" throws at getInt, so vip_level is never read and vipLevel
                        // keeps ProfileContact's default 0 instead of the -1 fallback.
                        try {
                            if (json.has("bg_image")) {
                                this.mContact.setBgImg(json.getString("bg_image"));
                            }
                            if (json.has("identity")) {
                                this.mContact.setUserIdentity(json.getInt("identity"));
                            }
                            if (json.has("ali_clerk_flag")) {
                                this.mContact.setIsAliEmployee(json.getString("ali_clerk_flag"));
                            }
                            if (json.has("shop_name")) {
                                // fromHtml decodes entities and drops tags, so "A&amp;B" is stored
                                // as "A&B".
                                String shopName = Html.fromHtml(json.getString("shop_name")).toString();
                                this.mContact.setShopName(shopName);
                            }
                            if (json.has("vip_level")) {
                                int vipLevel = json.getInt("vip_level");
                                this.mContact.setVipLevel(vipLevel);
                            } else {
                                // An absent vip_level is stored as -1, which readers can tell
                                // apart from a level 0 that was sent.
                                this.mContact.setVipLevel(-1);
                            }
                            if (json.has("shop_url")) {
                                String shopUrl = json.getString("shop_url");
                                this.mContact.setShopUrl(shopUrl);
                            }
                            if (json.has("buyer_rank")) {
                                // Ranks are read as long; a value that is present but not numeric
                                // throws and stops the remaining keys.
                                long buyerRank = json.getLong("buyer_rank");
                                this.mContact.setBuyerRank(buyerRank);
                            }
                            if (json.has("buyer_rank_image")) {
                                String buyerImg = json.getString("buyer_rank_image");
                                this.mContact.setBuyerImg(buyerImg);
                            }
                            if (json.has("seller_rank")) {
                                long sellerRank = json.getLong("seller_rank");
                                this.mContact.setSellerRank(sellerRank);
                            }
                            if (json.has("seller_good_percent")) {
                                String sellerRate = json.getString("seller_good_percent");
                                this.mContact.setSellerPraiseRate(sellerRate);
                            }
                            if (json.has("seller_rank_image")) {
                                String sellerImg = json.getString("seller_rank_image");
                                this.mContact.setSellerRankImage(sellerImg);
                            }
                            if (json.has("merch_score")) {
                                String descScore = json.getString("merch_score");
                                this.mContact.setDescriptionScore(descScore);
                            }
                            if (json.has("merch_flag")) {
                                int descFlag = json.getInt("merch_flag");
                                this.mContact.setDescriptionFlag(descFlag);
                            }
                            if (json.has("merch_gap")) {
                                String descRate = json.getString("merch_gap");
                                this.mContact.setDescriptionRate(descRate);
                            }
                            if (json.has("service_score")) {
                                String servScore = json.getString("service_score");
                                this.mContact.setServiceScore(servScore);
                            }
                            if (json.has("service_flag")) {
                                int servFlag = json.getInt("service_flag");
                                this.mContact.setServiceFlag(servFlag);
                            }
                            if (json.has("service_gap")) {
                                String servRate = json.getString("service_gap");
                                this.mContact.setServiceRate(servRate);
                            }
                            if (json.has("consign_score")) {
                                String deliveryScore = json.getString("consign_score");
                                this.mContact.setDeliveryScore(deliveryScore);
                            }
                            if (json.has("consign_flag")) {
                                int deliFlag = json.getInt("consign_flag");
                                this.mContact.setDeliveryFlag(deliFlag);
                            }
                            if (json.has("consign_gap")) {
                                String deliRate = json.getString("consign_gap");
                                this.mContact.setDeliveryRate(deliRate);
                            }
                            if (json.has("pub_nick")) {
                                String pubName = json.getString("pub_nick");
                                this.mContact.setPubAccountName(pubName);
                            }
                            if (json.has("pub_desc")) {
                                String pubContent = json.getString("pub_desc");
                                this.mContact.setPubAccountContent(pubContent);
                            }
                            if (json.has("pub_id")) {
                                long pubAccountId = json.getLong("pub_id");
                                this.mContact.setPubAccountId(pubAccountId);
                            }
                            if (json.has("pub_follow_flag")) {
                                int pubFollowFlag = json.getInt("pub_follow_flag");
                                this.mContact.setPubAccountFollowFlag(pubFollowFlag);
                            } else {
                                // An absent pub_follow_flag is stored as 2, not the field's
                                // default 0.
                                this.mContact.setPubAccountFollowFlag(2);
                            }
                            if (json.has("shop_create_time")) {
                                long shopCreateTime = json.getLong("shop_create_time");
                                // Boxed, so a contact whose reply had no shop_create_time keeps
                                // null, and getCreateTime returns "".
                                this.mContact.setShopCreateTime(Long.valueOf(shopCreateTime));
                            }
                            if (json.has("shop_buyer_relation")) {
                                // Also boxed: a missing relation or discount stays null, and the
                                // derived texts in ProfileContact skip it.
                                Integer relation = Integer.valueOf(json.getInt("shop_buyer_relation"));
                                this.mContact.setShopBuyerRelation(relation);
                            }
                            if (json.has("shop_buyer_discount")) {
                                Integer discount = Integer.valueOf(json.getInt("shop_buyer_discount"));
                                this.mContact.setShopBuyerDiscount(discount);
                            }
                            if (json.has("shop_buyer_point")) {
                                String point = json.getString("shop_buyer_point");
                                this.mContact.setShopBuyerPoint(point);
                            }
                            if (json.has("shop_buyer_free_postage")) {
                                // getBoolean accepts real booleans and the strings "true"/"false";
                                // any other value throws here.
                                Boolean isFreePostage = Boolean.valueOf(json.getBoolean("shop_buyer_free_postage"));
                                this.mContact.setShopBuyerFreePostage(isFreePostage);
                            }
                        } catch (JSONException e2) {
                            // Logged under the fixed "WxException" tag. Execution continues with
                            // setJsonValue and the result is still 0.
                            WxLog.e("WxException", e2.getMessage(), e2);
                        }
                        try {
                            // Runs after the explicit keys, on the same contact and data object.
                            // Any Exception from it is only logged as a warning, so it never
                            // changes the 0 result.
                            setJsonValue(this.mContact, json);
                        } catch (Exception e3) {
                            WxLog.w(TAG, e3);
                        }
                        return 0;
                    }
                    // Codes other than 200 pass through unchanged; for example, a reply with code
                    // 403 returns 403 and creates no contact.
                    return errCode;
                }
            } catch (JSONException e4) {
                // Parse failures are logged twice, as a warning under TAG and as an error under
                // "WxException", then fall through to -1.
                WxLog.w(TAG, e4);
                WxLog.e("WxException", e4.getMessage(), e4);
            }
        }
        return -1;
    }
}
