package android.alibaba.businessfriends.sdk.biz;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商务好友业务: 保存IM会话里拿到的用户资料, 按长id查出联系人.
 * 联系人关系在服务端改变(合并到联系人, 删除)后, 已保存的资料作废.
 */
public class BizBusinessFriends {

    private static BizBusinessFriends sInstance;

    public static synchronized BizBusinessFriends getInstance() {
        if (sInstance == null) {
            sInstance = new BizBusinessFriends();
        }
        return sInstance;
    }

    private final HashMap<String, ContactModel> mContacts = new HashMap<String, ContactModel>();

    private BizBusinessFriends() {
    }

    /**
     * Keeps each user's profile as a ContactModel under its long id; a later save of the same
     * user replaces the earlier one. Users without a long id are skipped.
     */
    public void saveImUsers(List<ImUser> imUsers) {
        if (imUsers == null) {
            return;
        }
        synchronized (mContacts) {
            for (ImUser imUser : imUsers) {
                if (imUser == null || TextUtils.isEmpty(imUser.getLongUserId())) {
                    continue;
                }
                ContactModel contactModel = new ContactModel();
                contactModel.setLongId(imUser.getLongUserId());
                ImUserProfile profile = imUser.getUserProfile();
                if (profile != null) {
                    contactModel.setFullName(profile.getFullName());
                    contactModel.setRemark(profile.getRemark());
                    contactModel.setAvatar(profile.getAvatar());
                }
                mContacts.put(imUser.getLongUserId(), contactModel);
            }
        }
    }

    /**
     * The contact saved under this long id, or null when none was saved (or it was dropped).
     */
    public ContactModel queryContactModelByLongId(String longId) {
        if (TextUtils.isEmpty(longId)) {
            return null;
        }
        synchronized (mContacts) {
            return mContacts.get(longId);
        }
    }

    /**
     * Called after a contact was merged into or deleted from the contacts on the server: the saved
     * profiles no longer tell the contact's state, so they are dropped and fetched again by the
     * next conversation.
     */
    public void auditBusinessFriends(Activity activity) {
        synchronized (mContacts) {
            mContacts.clear();
        }
    }
}
