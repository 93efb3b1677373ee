package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.HashMap;
import java.util.Map;

/**
 * The contact managers of the logged-in accounts by app key, for names shown outside a contact
 * list (tribe members).
 */
public class CacheRegistry {

    private static final CacheRegistry sInstance = new CacheRegistry();
    private final Map<String, ContactManager> managers = new HashMap<String, ContactManager>();

    public static CacheRegistry getInstance() {
        return sInstance;
    }

    public synchronized void register(ContactManager manager, String appKey) {
        managers.put(appKey, manager);
    }

    /**
     * The name a tribe member is shown with: the nick in the tribe; else, inside the app, the
     * contact's name; else the user id.
     */
    public String getMemberShowName(String userId, String appKey, String tribeNick, boolean appInternal) {
        if (!TextUtils.isEmpty(tribeNick)) {
            return tribeNick;
        }
        if (appInternal) {
            ContactManager manager;
            synchronized (this) {
                manager = managers.get(appKey);
            }
            if (manager != null) {
                IYWContact contact = manager.getContactByUid(userId, appKey);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    return contact.getShowName();
                }
            }
        }
        return userId;
    }
}
