package unnamed;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;

import java.util.List;

/**
 * Contact operations keyed by id and appKey, plus listener and callback registration. The
 * blacklist switch is static and shared by every instance.
 */
public abstract class ContactManager {
    /**
     * Read once from ImApiFacade's global config when the class loads.
     */
    private static boolean blackListEnabled = ImApiFacade.getGlobalConfig().enableBlackList();

    /**
     * Can only turn the blacklist on; nothing here turns it off again.
     */
    public static void enableBlackList() {
        blackListEnabled = true;
    }

    public static boolean isBlackListEnabled() {
        return blackListEnabled;
    }

    public abstract void handleSystemMessage(final YWSystemMessage message);

    public abstract void fetchProfilesByGroup(final List<String> ids, final String appKey, final IWxCallback callback);

    public abstract void fetchContacts(final IWxCallback callback);

    public abstract void updateDbContacts(final List<IYWDBContact> contacts, final IWxCallback callback);

    public abstract void addContact(String id, String appKey, IWxCallback callback);

    public abstract void addContactWithRemark(String id, String appKey, String remark, IWxCallback callback);

    public abstract void addContactWithGroup(String id,
                                             String appKey,
                                             String nickName,
                                             String remark,
                                             IWxCallback callback);

    public abstract void addContactWithVerify(String id,
                                              String appKey,
                                              boolean verify,
                                              String remark,
                                              IWxCallback callback);

    public abstract void setProfile(String id, YWProfileInfo profile);

    public abstract void updateProfile(YWProfileInfo profile, IWxCallback callback);

    public abstract void fetchProfiles(List<String> contactIds, IWxCallback callback);

    public abstract void reload();

    public abstract void clearCache();

    public abstract void setContactFlag(final IYWContact contact, final int contactGroup, final int contactStatus, final IWxCallback callback);

    public abstract void setContactGroup(final String id, final String appKey, final int contactGroup, final IWxCallback callback);

    public abstract int getContactStatus(final String id, final String appKey);

    /**
     * Forgets the cached profile of the contact, so its note and name are read again.
     */
    public abstract void updateContactNote(final String id, final String appKey);

    public abstract void addContacts(List<IYWContact> contacts, final IWxCallback callback);

    public abstract void blockContact(String id, String appKey, IWxCallback callback);

    public abstract void blockContacts(List<IYWContact> contacts, IWxCallback callback);

    public abstract boolean isBlocked(String id, String appKey);

    public abstract void removeContact(final String id, final String appKey);

    /**
     * Unlike removeContact, this takes a callback for the outcome.
     */
    public abstract void removeContactRemote(final String id, final String appKey, IWxCallback callback);

    public abstract void removeContacts(List<IYWContact> contacts, IWxCallback callback);

    public abstract List<IYWContact> filterContacts(List<IYWContact> contactList);

    public abstract List<IYWContact> getContactsByIds(List<String> ids, String appKey);

    public abstract List<IYWDBContact> getAllDbContacts();

    public abstract int getContactType(final IYWContact contact);

    /**
     * Takes only an id, unlike getContactByUid and findContact, which also need an appKey.
     */
    public abstract IYWContact getContact(final String id);

    public abstract IYWContact getContactByUid(final String id, final String appKey);

    public abstract long getLastSyncTime();

    public abstract IYWContact findContact(String id, String appKey);

    public abstract void syncContacts(final IWxCallback callback);

    public abstract YWRichContentContact getRichContact(String uid, String appKey);

    /**
     * Deprecated. Register and remove in pairs with removeContactListListener, which is deprecated
     * too.
     */
    @Deprecated
    public abstract void addContactListListener(final IContactListListener listener);

    public abstract void addCacheUpdateListener(final IYWContactCacheUpdateListener listener);

    public abstract void addOperateNotifyListener(final IYWContactOperateNotifyListener listener);

    public abstract void addProfileUpdateListener(final IContactProfileUpdateListener listener);

    /**
     * Paired with setProfileCallback. getDefaultProfileCallback is a separate entry point.
     */
    public abstract IYWContactProfileCallback getProfileCallback();

    public abstract IYWContactProfileCallback getDefaultProfileCallback();

    public abstract void setProfileCallback(IYWContactProfileCallback callback);

    public abstract void setCrossProfileCallback(IYWCrossContactProfileCallback callback);

    public abstract IYWCrossContactProfileCallback getCrossProfileCallback();

    public abstract IYWCrossContactProfileCallback getDefaultCrossProfileCallback();

    public abstract IYWContactHeadClickCallback getHeadClickCallback();

    public abstract void setHeadClickCallback(IYWContactHeadClickCallback callback);

    public abstract void setHeadClickListener(IYWContactHeadClickListener listener);

    @Deprecated
    public abstract void removeContactListListener(final IContactListListener listener);

    public abstract void removeCacheUpdateListener(final IYWContactCacheUpdateListener listener);

    public abstract void removeOperateNotifyListener(final IYWContactOperateNotifyListener listener);

    public abstract void removeProfileUpdateListener(final IContactProfileUpdateListener listener);
}
