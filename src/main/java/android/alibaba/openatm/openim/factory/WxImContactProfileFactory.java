/*
 * Builds contact and tribe profile models from SDK objects. Cloud profile records use the nickname
 * as display name, with the user id as fallback. Local contact objects add a remark and a
 * key-value map parsed from the contact's raw extra JSON. Tribes have their icon, name, notice,
 * member count and id copied. WxImUserFactory uses these profiles as the profile part of its user
 * models.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import android.alibaba.openatm.openim.model.WxImTribeProfile;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WxImContactProfileFactory {

    private static WxImContactProfileFactory singleton = null;

    public static WxImContactProfileFactory getInstance() {
        if (singleton == null) {
            singleton = new WxImContactProfileFactory();
        }
        return singleton;
    }

    /**
     * Converts each record in order with no null filtering, so the list must be non-null; the
     * result has one profile per input.
     */
    public List<ImUserProfile> createContactProfile(List<YWProfileInfo> ywcontacts) {
        List<ImUserProfile> resultList = new ArrayList<ImUserProfile>();
        for (YWProfileInfo YWProfileInfo : ywcontacts) {
            resultList.add(createContactProfile(YWProfileInfo));
        }
        return resultList;
    }

    public ImUserProfile createContactProfile(YWProfileInfo contact) {
        WxImContactProfile imContact = new WxImContactProfile();

        imContact.setAvatar(contact.icon);
        // An empty nickname falls back to the user id, so the full name is set whenever the user
        // id is.
        if (!TextUtils.isEmpty(contact.nick)) {
            imContact.setFullName(contact.nick);
        } else {
            imContact.setFullName(contact.userId);
        }
        imContact.setId(contact.userId);

        return imContact;
    }

    /**
     * A null contact yields an empty profile rather than null; here the full name is the user id,
     * not a nickname.
     */
    public ImUserProfile createContactProfile(IYWContact contact) {
        WxImContactProfile imContact = new WxImContactProfile();

        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getAvatarPath())) {
                imContact.setAvatar(contact.getAvatarPath());
            }
            if (!TextUtils.isEmpty(contact.getUserId())) {
                imContact.setFullName(contact.getUserId());
            }
            if (!TextUtils.isEmpty(contact.getUserId())) {
                imContact.setId(contact.getUserId());
            }
            String extraStr = null;
            // Remark and extra data are read only from the concrete Contact class; other
            // IYWContact implementations get neither.
            if (contact instanceof Contact) {
                extraStr = ((Contact)contact).getRawExtraValue();
                // remark
                String shortUserid = ((Contact) contact).getShortUserid();
                String userName = ((Contact) contact).getUserName();
                String userNick = ((Contact) contact).getUserProfileName();
                // The user name counts as a remark only when it differs from both the short id and
                // the profile name; e.g. name x, short id y and profile name z set remark x, while
                // a name equal to z sets none.
                if (!TextUtils.equals(userName, shortUserid) && !TextUtils.equals(userName, userNick)){
                    imContact.setRemark(userName);
                }
            }
            if (!TextUtils.isEmpty(extraStr)) {
                HashMap<String, String> extraInfo = new HashMap<String, String>();
                try {
                    JSONObject json = new JSONObject(extraStr);
                    Iterator<String> keys = json.keys();
                    // Each top-level key becomes an entry holding optString's string form of its
                    // value; entries with an empty key or value are left out, e.g.
                    // {"a":"1","b":""} keeps only a.
                    while (keys != null && keys.hasNext()) {
                        String key = keys.next();
                        String value = json.optString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            extraInfo.put(key, value);
                        }
                    }
                    imContact.setExtraInfo(extraInfo);
                } catch (JSONException e) {
                    // Malformed JSON leaves the extra map unset, since setExtraInfo is only
                    // reached after a full parse, but keeps the fields already filled in.
                    e.printStackTrace();
                }
            }

        }

        return imContact;

    }

    public ImUserProfile createTribeProfile(YWTribe tribe) {
        WxImTribeProfile imTribeProfile = null;
        if (tribe == null) {
            return null;
        } else {
            imTribeProfile = new WxImTribeProfile();

            imTribeProfile.setAvatar(tribe.getTribeIcon());
            imTribeProfile.setFullName(tribe.getTribeName());
            imTribeProfile.setAnnouncement(tribe.getTribeNotice());
            imTribeProfile.setMemberCount(tribe.getMemberCount());
            // The numeric tribe id is stored as its decimal string, the same form
            // WxImUserFactory.createTribe sets on the tribe model.
            imTribeProfile.setId(String.valueOf(tribe.getTribeId()));

        }
        return imTribeProfile;
    }
}
