package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.EServiceContact;

/**
 * Builds contact objects. uids are lowercased before the key is built; null or empty uids are
 * passed through unchanged.
 */
public class ContactFactory {

    public static IYWContact createContact(String uid, String appKey) {
        if (!TextUtils.isEmpty(uid)) {
            uid = uid.toLowerCase();
        }
        return new YWAppContactImpl(new YWAppContactImpl.ContactKey(uid, appKey));
    }

    /**
     * Service contacts keep the uid's case as given.
     */
    public static EServiceContact createServiceContact(String uid, int appId) {
        return new EServiceContact(uid, appId);
    }

    public static YWAppContactImpl createAppContact(String uid, String appKey) {
        if (!TextUtils.isEmpty(uid)) {
            uid = uid.toLowerCase();
        }
        return new YWAppContactImpl(new YWAppContactImpl.ContactKey(uid, appKey));
    }

}
