package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts of one account in memory, by long user id: all contacts, friends (type 1) and
 * blacklisted ones (type 5), the cross-app contacts, the contact groups and the message receive
 * flags. Loaded from the account's contact table; every change counts up the version.
 */
public class ContactsCache {

    private static final String TAG = "ContactsCache";

    /** Contact type of a friend. */
    public static final int TYPE_FRIEND = 1;
    /** Contact type of a blacklisted contact. */
    public static final int TYPE_BLACK = 5;
    /** Contact manager flags: friend list and blacklist. */
    public static final int FLAG_FRIEND = 1;
    public static final int FLAG_BLACK = 256;

    private static final Map<String, ContactsCache> sCaches = new HashMap<String, ContactsCache>();

    private final Map<String, Contact> contacts = new ConcurrentHashMap<String, Contact>();
    private final Map<String, Contact> casContacts = new ConcurrentHashMap<String, Contact>();
    private final Map<String, Integer> msgRecFlags = new ConcurrentHashMap<String, Integer>();
    private final List<IGroup> groups = new ArrayList<IGroup>();
    private volatile long syncTimestamp;
    private volatile int version;

    /**
     * The cache of the account with this long user id; one per account.
     */
    public static ContactsCache forLid(String lid) {
        synchronized (sCaches) {
            ContactsCache cache = sCaches.get(lid);
            if (cache == null) {
                cache = new ContactsCache();
                sCaches.put(lid, cache);
            }
            return cache;
        }
    }

    private Map<String, Contact> ofType(int type) {
        Map<String, Contact> result = new HashMap<String, Contact>();
        for (Map.Entry<String, Contact> entry : contacts.entrySet()) {
            if (entry.getValue().getType() == type) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public Map<String, Contact> getAllContacts() {
        return contacts;
    }

    public Map<String, Contact> getContactsMap() {
        return contacts;
    }

    public Map<String, Contact> getContactMap() {
        return contacts;
    }

    public Map<String, Contact> getFriendContacts() {
        return ofType(TYPE_FRIEND);
    }

    public Map<String, Contact> getBlackContacts() {
        return ofType(TYPE_BLACK);
    }

    public Map<String, Contact> getBlackContactMap() {
        return ofType(TYPE_BLACK);
    }

    /** Friends and blacklisted contacts: the contacts with a type. */
    public Map<String, Contact> getTypedContactMap() {
        Map<String, Contact> result = new HashMap<String, Contact>();
        for (Map.Entry<String, Contact> entry : contacts.entrySet()) {
            if (entry.getValue().getType() != 0) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Contacts of other apps' accounts. */
    public Map<String, Contact> getCasContactMap() {
        return casContacts;
    }

    public Map<String, Integer> getMsgRecFlagMap() {
        return msgRecFlags;
    }

    public Map<String, Integer> getMsgRecFlagCache() {
        return msgRecFlags;
    }

    public Map<String, Integer> getMsgRecFlags() {
        return msgRecFlags;
    }

    public List<IGroup> getGroups() {
        return groups;
    }

    public void clearGroups() {
        groups.clear();
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public int getVersion() {
        return version;
    }

    private synchronized void bumpVersion() {
        version++;
    }

    public Contact findContact(String lid) {
        return lid == null ? null : contacts.get(lid);
    }

    public Contact getCachedContact(String lid) {
        return findContact(lid);
    }

    /**
     * The contact of the id, looked up as it is and with the app key prefix; null when not cached.
     */
    public Contact findContactByPair(String id, String appKey) {
        return findContactByPair(id, appKey, false);
    }

    /**
     * As findContactByPair, and with create set a contact not cached yet is made and cached.
     */
    public Contact findContactByPair(String id, String appKey, boolean create) {
        if (id == null) {
            return null;
        }
        Contact contact = contacts.get(id);
        if (contact == null && !TextUtils.isEmpty(appKey)) {
            contact = contacts.get(AccountInfoTools.getAppKey(appKey) + id);
        }
        if (contact == null && create) {
            contact = getOrCreateContact(TextUtils.isEmpty(appKey) ? id : AccountInfoTools.getAppKey(appKey) + id, appKey);
        }
        return contact;
    }

    public Contact getOrCreateContact(String lid, String appKey) {
        Contact contact = contacts.get(lid);
        if (contact == null) {
            contact = new Contact(lid);
            if (appKey != null) {
                contact.setAppKey(appKey);
            }
            cacheContact(contact);
        }
        return contact;
    }

    /** As getOrCreateContact, the contact taking the given name when it is new. */
    public Contact getOrCreateContact(String lid, String appKey, String name) {
        boolean known = contacts.containsKey(lid);
        Contact contact = getOrCreateContact(lid, appKey);
        if (!known && name != null) {
            contact.setUserName(name);
        }
        return contact;
    }

    public void cacheContact(Contact contact) {
        if (contact != null && contact.getLid() != null) {
            contacts.put(contact.getLid(), contact);
            bumpVersion();
        }
    }

    public void updateContact(Contact contact) {
        cacheContact(contact);
    }

    public void removeContact(String lid) {
        if (lid != null && contacts.remove(lid) != null) {
            bumpVersion();
        }
    }

    public void updateContactType(Contact contact, int type) {
        if (contact == null) {
            return;
        }
        contact.setType(type);
        cacheContact(contact);
    }

    public void setContactType(Contact contact, int type) {
        updateContactType(contact, type);
    }

    /**
     * Puts the contact on a list by contact manager flag: 1 friends, 256 the blacklist.
     */
    public void setContactFlag(Contact contact, int flag) {
        if (flag == FLAG_BLACK) {
            updateContactType(contact, TYPE_BLACK);
        } else if (flag == FLAG_FRIEND) {
            updateContactType(contact, TYPE_FRIEND);
        }
    }

    public void clearAll() {
        contacts.clear();
        casContacts.clear();
        msgRecFlags.clear();
        groups.clear();
        syncTimestamp = 0;
        bumpVersion();
    }

    /**
     * Reads the account's contacts (and their receive flags) from its contact table.
     */
    public void loadFromDatabase(Context context, EgoAccount account) {
        Cursor cursor = null;
        try {
            cursor = ProviderHelper.query(context, ContactsConstract.UserTable.contentUri, account.getID(), null, null,
                    null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String lid = cursor.getString(cursor.getColumnIndex("userId"));
                if (lid == null) {
                    continue;
                }
                Contact contact = new Contact(lid);
                contact.setUserinfo(cursor);
                contacts.put(lid, contact);
                msgRecFlags.put(lid, contact.getMsgRecFlag());
            }
            bumpVersion();
        } catch (RuntimeException e) {
            WxLog.w(TAG, "loadFromDatabase", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Presence is not kept between runs: every cached contact starts offline until the server
     * reports it.
     */
    public void loadOnlineState(Context context, EgoAccount account) {
        for (Contact contact : contacts.values()) {
            contact.setOnline(0);
        }
    }
}
