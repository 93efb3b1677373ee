/*
 * Keeps the logged-in account's contact list, contact groups, black list and profile data in a
 * per-account ContactsCache, and keeps it in step with the server and with the local content
 * provider. Each server operation goes through SocketChannel or HttpChannel with an anonymous or
 * nested IWxCallback. That callback checks the reply, updates the cache, writes rows through
 * ProviderHelper and then answers the caller's callback. A full sync sends the group and contact
 * requests together, and a background thread waits on a CountDownLatch for both before merging the
 * results. Server pushes arrive through onChange and onContactOperate, whose handling splits on
 * whether the app key passes isAliGroupAccount. Many callbacks and listener loops are posted to
 * the main looper through mainHandler.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ChgContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddgroup;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChggroup;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelgroup;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspAddcntackNew;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspAddcontactNew;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyAdditionalListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.contact.WxPhoneContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.IAccount;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友管理
 */
public class ContactManagerImpl2 implements IContactCallback , IContactManager {

    private static final String logTag = ContactManagerImpl2.class.getSimpleName();
    /**
     * Passed to onChange after profile refreshes. Because it isn't 4096, only the contact-list
     * listeners hear it; the cache-update listeners do not.
     */
    public static final int DEFAULT_FLAG = 0;

    private Context context;
    private ContactsCache contactsCache;
    private ImAccount account;
    private EgoAccount egoAccount;
    private String feedbackAccount;
    private String feedbackAccountName;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, whatever
     * thread a channel callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock millis of the last contact change seen by onChange or notifyContactsDeleted. It
     * stays 0 until the first such change and is the value getContactsChangeTimeStamp returns.
     */
    public long contactsChangeTimeStamp = 0;
    /**
     * Copy-on-write, so the dispatch loops iterate over a snapshot while listeners register or
     * unregister from other threads, without a ConcurrentModificationException.
     */
    private List<IContactListListener> contactListListeners = new CopyOnWriteArrayList<>();
    // 某个yw联系人的操作 (verfiyYouRequest,rejedct, agree, del);
    private Set<IYWContactOperateNotifyListener> operateListeners = new CopyOnWriteArraySet<>();
    // 关于全网联系人的操作
    private Set<IYWContactOperateNotifyAdditionalListener> additionalOperateListeners = new CopyOnWriteArraySet<>();
    // 联系人cache 更新
    private Set<IYWContactCacheUpdateListener> cacheUpdateListeners = new CopyOnWriteArraySet<>();
    /**
     * Set by the normal add path in addContact when the target is a WxPhoneContact, and read by
     * AddContactCallback. Once the server returns a contact id, its user id is filled in and its
     * row upserted. It is reset to null at the start of each normal-add reply and by
     * AddContactCallback.
     */
    private WxPhoneContact pendingPhoneContact;
    /**
     * Handed out as-is by getOnlineCache, so callers work on this same map rather than a copy.
     */
    private Map<String, Long> onlineCache = new HashMap<>();

    /**
     * The account is cast to ImAccount without a check, so it must be one. The contact cache is
     * picked by the account's lid. The feedback account id and display name default to empty
     * strings when the preferences are unset, which keeps getContact off its feedback-name branch.
     */
    public ContactManagerImpl2(IAccount account, Context context) {
        this.account = (ImAccount)account;
        this.egoAccount = account.getWXContext();
        this.context = context;
        contactsCache = ContactsCache.forLid(account.getLid());
        feedbackAccountName = PreferenceHelper.getStringOrDefault(context, "FeedbackAccountName", "");
        feedbackAccount = PreferenceHelper.getStringOrDefault(context, "FeedbackAccount", "");
    }

    /**
     * Stamps the change time and notifies on the calling thread, not the main looper. Every
     * contact-list listener gets the flag. Cache-update listeners are told only when the flag is
     * 4096 (0x1000, the bit getContacts uses for friends), and they receive the account sid and
     * login user id.
     */
    @Override
    public void onChange(final int flag) {
        contactsChangeTimeStamp = System.currentTimeMillis();
        if (IMChannel.DEBUG) {
            WxLog.d(logTag + "@contact", " onChange, timestamp = " + contactsChangeTimeStamp);
        }
        for (IContactListListener listener : contactListListeners) {
            listener.onChange(flag);
        }
        // The flag test sits inside the loop, so for any flag other than 4096 the loop runs but
        // calls no listener.
        for (IYWContactCacheUpdateListener listener: cacheUpdateListeners){
            if (flag == 4096) {
                listener.onFriendCacheUpdate(account.getSid(), account.getLoginUserId());
            }
        }
    }

    /**
     * Unlike onChange, stamps the time at once but delivers to listeners later on the main looper.
     * Cache-update listeners are told here every time, whatever ids were deleted.
     */
    public void notifyContactsDeleted(String[] lids) {
        final String[] ids = lids;
        contactsChangeTimeStamp = System.currentTimeMillis();
        if (IMChannel.DEBUG) {
            WxLog.d(logTag + "@contact", " onDeleteContactNotify, timestamp = " + contactsChangeTimeStamp);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IContactListListener listener : contactListListeners) {
                    listener.onDeleteContact(ids);
                }
                for (IYWContactCacheUpdateListener listener : cacheUpdateListeners) {
                    listener.onFriendCacheUpdate(account.getSid(), account.getLoginUserId());
                }
            }
        });

    }



    @Override
    public long getContactsChangeTimeStamp() {
        return contactsChangeTimeStamp;
    }

    @Override
    public List<IGroup> getGroupContacts() {
        return contactsCache.getGroups();
    }

    /**
     * Fetches the group list and reports when done. The cache's groups are cleared first, so
     * getGroupContacts returns nothing until the reply is merged. A pooled worker waits on the
     * latch. On success it merges through GetGroupsCallback.updateGroups and answers on the main
     * looper; on failure it answers with code 0 directly on that worker thread.
     */
    @Override
    public void getGroupListFromServer(final IWxCallback callback) {
        contactsCache.clearGroups();
        final CountDownLatch latch = new CountDownLatch(1);
        final GetGroupsCallback groupsCallback = new GetGroupsCallback(new CompleteCallBack() {
            @Override
            public void onFinish() {
                latch.countDown();
            }
        });
        SocketChannel.getInstance().getGroupList(egoAccount, groupsCallback, account.getLastLoginErrorSubCode(), 10);
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whether the latch opened or the 10 seconds ran out, control goes on to the
                    // state test. A reply that hasn't finished by then is judged by the state the
                    // callback holds at that moment.
                    latch.await(10, TimeUnit.SECONDS);
                    if (groupsCallback.getState() == CONTACTS_STATE.STATE_SUCCESS) {
                        groupsCallback.updateGroups(contactsCache.getGroups(), account);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(contactsCache.getGroups());
                                }
                            }
                        });
                    }else{
                        if (IMChannel.DEBUG) {
                            WxLog.d(logTag + "@contact", "groupBack failed");
                        }
                        if (callback != null) {
                            callback.onError(0, "rsp error");
                        }
                    }
                } catch (InterruptedException e) {
                    // If the worker is interrupted, only the stack trace is printed and the
                    // caller's callback gets no answer.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Creates a group on the server under parentId; a null account fails at once with -1. On
     * retcode 0 the returned UserGroup becomes a GroupModel, which is appended to the list the
     * cache's getGroups returns, inserted into the group table under the account id, and handed to
     * the callback. Any other retcode, or an empty result, gives code 0 with "rsp error".
     */
    @Override
    public void addGroup(int parentId, String groupName, final IWxCallback wxCallback) {
        if (account == null) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "");
            }
            return;
        }
        final IWxCallback callback = wxCallback;
        SocketChannel.getInstance().addGroup(egoAccount, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    CntRspAddgroup rspAddgroup = (CntRspAddgroup) result[0];
                    int code = rspAddgroup.getRetcode();
                    if (code == 0)  {
                        UserGroup group = rspAddgroup.getGroupInfo();
                        List<IGroup> groups = contactsCache.getGroups();
                        GroupModel groupModel = new GroupModel();
                        groupModel.setParentId(group.getParentId());
                        groupModel.setGroupId(group.getGroupId());
                        groupModel.setGroupName(group.getGroupName());
                        // 直接加到内存
                        groups.add(groupModel);
                        // 写到数据库
                        ProviderHelper.insert(context, ContactsConstract.GroupTable.contentUri,
                                account.getWXContext().getID(), groupModel.toContentValues());
                        if (callback != null)
                            callback.onSuccess(groupModel);
                    } else {
                        if (callback != null) {
                            callback.onError(0, "rsp error");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0, "rsp error");
                    }
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        }, parentId, groupName, 10);
    }

    /**
     * Sends one UserChggroup per entry, each carrying the same flag as its mask. A null account
     * fails with -1, and a null or empty list fails with -2, before anything is sent. A non-zero
     * retcode is passed to onError unchanged. Retcode 0 leads to a database write and then
     * Boolean.TRUE to the callback.
     */
    @Override
    public void changeGroup(final List<GroupModel> list, int flag, IWxCallback wxCallback) {
        if (account == null) {
            if (wxCallback != null) {
                wxCallback.onError(-1, "");
            }
            return;
        }
        final IWxCallback callback = wxCallback;
        final List<GroupModel> groups;
        if (list == null || list.size() == 0) {
            if (callback != null) {
                callback.onError(-2, "list 不能为空");
            }
            return;
        }
        groups = list;
        List<UserChggroup> chggroups = new ArrayList<UserChggroup>();
        for (IGroup group : groups) {
            UserChggroup userChggroup = new UserChggroup();
            userChggroup.setParentId(group.getParentId());
            userChggroup.setGroupId(group.getId());
            userChggroup.setGroupName(group.getName());
            userChggroup.setMask(flag);
            chggroups.add(userChggroup);
        }
        SocketChannel.getInstance().changeGroup(egoAccount, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    CntRspChggroup rspChggroup = (CntRspChggroup) result[0];
                    int code = rspChggroup.getRetcode();
                    if (code != 0) {
                        if (callback != null) {
                            callback.onError(code, "");
                        }
                    } else {
                        // 写group到数据库
                        ContentValues[] array = new ContentValues[list.size()];
                        // Rows come from the caller's own GroupModel list, index by index, not
                        // from the server reply. So the group table ends up holding exactly the
                        // names and parents the caller sent.
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            array[i] = list.get(i).toContentValues();
                        }
                        ProviderHelper.bulkUpsert(context, ContactsConstract.GroupTable.contentUri,
                                account.getWXContext().getID(), array);

                        if (callback != null)
                            callback.onSuccess(Boolean.TRUE);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0, " rsp error");
                    }
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        }, chggroups, 10);
    }

    /**
     * Deletes groups by id on the server. A null account gives -1 and a null or empty id list
     * gives -2. On retcode 0, each cached group whose id is listed is removed from memory and its
     * row deleted by groupId. Ids with no cached group are skipped, and success is still reported
     * when nothing matched locally.
     */
    @Override
    public void delGroup(final List<Long> groupIds, final IWxCallback callback) {
        if (account == null) {
            if (callback != null) {
                callback.onError(-1, "");
            }
            return;
        }
        if (groupIds == null || groupIds.size() == 0) {
            if (callback != null) {
                callback.onError(-2, "list 不能为空");
            }
            return;
        }
        SocketChannel.getInstance().deleteGroup(egoAccount, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    CntRspDelgroup rspDelgroup = (CntRspDelgroup) result[0];
                    int code = rspDelgroup.getRetcode();
                    if (code != 0) {
                        if (callback != null) {
                            callback.onError(code, "");
                        }
                    } else {
                        List<IGroup> cache = contactsCache.getGroups();
                        // Matches are collected first and removed in a second pass, so the cache
                        // list isn't changed while the inner loop is iterating over it. A
                        // duplicated id puts the same group in sds twice, so it is removed and
                        // deleted twice.
                        List<IGroup> sds = new ArrayList<IGroup>();
                        if (cache != null && cache.size() > 0) {
                            for (Long id : groupIds) {
                                long groupId = id;
                                for (IGroup group : cache) {
                                    if (group.getId() == groupId) {
                                        sds.add(group);
                                    }
                                }
                            }
                            if (sds.size() > 0) {
                                for (IGroup element : sds) {
                                    cache.remove(element);
                                    ProviderHelper.delete(context, ContactsConstract.GroupTable.contentUri,
                                            account.getWXContext().getID(), "groupId=?", new String[]{String.valueOf(element.getId())});
                                }
                            }
                        }
                        if (callback != null)
                            callback.onSuccess(Boolean.TRUE);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0, " rsp error");
                    }
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        }, groupIds, 10);
    }

    /**
     * Changes one contact's remark or group on the server. The contact is addressed by the value
     * AccountInfoTools.getAppKey gives for appKey with id appended: if that value is "k" and id is
     * "bob", the key is "kbob". Only the first ChgContactInfo in the reply is used. A non-zero
     * retcode is passed through; an empty list or empty result gives code 0.
     */
    @Override
    public void changeContactInfo(String id, String appKey, String remark, long newGroupId, WXType.WxContactOperate op, final IWxCallback wxCallback) {
        final IWxCallback callback = wxCallback;
        String key = AccountInfoTools.getAppKey(appKey) + id;
        SocketChannel.getInstance().chgContactInfo(egoAccount, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0) {
                    CntRspChgContact rspChgContact = (CntRspChgContact) result[0];
                    int code = rspChgContact.getRetcode();
                    if (code != 0) {
                        if (callback != null) {
                            callback.onError(code, "");
                        }
                    } else {
                        List<ChgContactInfo> infoList = rspChgContact.getContactList();
                        if (infoList != null && infoList.size() > 0) {
                            ChgContactInfo chgContactInfo = infoList.get(0);
                            // Shadows the id parameter: the cache lookup and any new Contact use
                            // the id the server returned, and that contact's group id and nickname
                            // are overwritten from the reply.
                            String id = chgContactInfo.getContactId();
                            Contact contact = contactsCache.findContact(id);
                            if (contact == null) {
                                contact = new Contact(id);
                                // 直接加到内存
                                contactsCache.cacheContact(contact);
                            }
                            contact.setGroupId(chgContactInfo.getGroupId());
                            contact.setUserName(chgContactInfo.getNickName());
                            // 写数据库
                            ProviderHelper.upsert(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contact.getContentValues());

                            if (callback != null) {
                                callback.onSuccess(contact);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(0, "rsp error");
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0, " rsp error");
                    }
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        }, key, remark, newGroupId, op, 10);
    }

    /**
     * Full sync of groups and contacts; a null account fails with -1. Groups are cleared, then
     * both requests go out at once, and each callback counts down one of the two latch slots. A
     * new thread waits up to 20 seconds and hands both callbacks to handleSyncResult, which
     * decides what the caller hears.
     */
    @Override
    public void syncContacts(final int flag, final IWxCallback cb) {
        if(account == null){
            if (cb != null){
                cb.onError(-1, "");
            }
            return;
        }
        contactsCache.clearGroups();
        final CountDownLatch latch = new CountDownLatch(2);
        final GetGroupsCallback groupsCallback = new GetGroupsCallback(new CompleteCallBack() {
            @Override
            public void onFinish() {
                latch.countDown();
            }
        });
        final GetUnionContactCallback contactsCallback = new GetUnionContactCallback(new CompleteCallBack() {
            @Override
            public void onFinish() {
                latch.countDown();
            }
        }, this);

        SocketChannel.getInstance().getGroupList(this.egoAccount, groupsCallback, account.getLastLoginErrorSubCode(), 10);
        // Unlike the group request above, this passes getLastLoginErrorCode rather than the
        // sub-code, together with the cache's stored sync timestamp.
        SocketChannel.getInstance().getAllDomainContactList(this.egoAccount, contactsCallback, account.getLastLoginErrorCode(), contactsCache.getSyncTimestamp(), 10);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await(20, TimeUnit.SECONDS);
                    handleSyncResult(groupsCallback, contactsCallback, cb);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Builds a new list from the cache, testing flag bits in a fixed order and using only the
     * first that matches. 0x1000 gives friends minus the logged-in user, then bit 1 gives all
     * contacts, then 0x100 gives black-listed ones. For example, flag 0x1101 returns friends only,
     * and flag 0 returns an empty list.
     */
    @Override
    public List<Contact> getContacts(int flag) {
        List<Contact> contacts = new ArrayList<Contact>();
        if ((flag & 0x1000) == 4096) {
            Collection<Contact> cc = contactsCache.getFriendContacts().values();
            for (Contact contact : cc) {
                // Skips the entry whose lid equals the logged-in account id, so the user isn't
                // listed as their own friend. Friends still lacking short pinyin get their
                // spellings generated on the way out.
                if (contact.getLid().equals(egoAccount.getID())) {// 去掉自己
                    continue;
                }
                if (contact.getShortPinyins() == null){
                    contact.generateSpell();
                }
                contacts.add(contact);
            }
        } else if ((flag & 1) == 1) {
            Collection<Contact> cc = contactsCache.getAllContacts().values();
            for (Contact contact : cc) {
                contacts.add(contact);
            }
        }else if((flag & 0x100) == 256){
            Collection<Contact> cc = contactsCache.getBlackContacts().values();
            for (Contact contact : cc) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Resolves each non-empty id through findContactByPair with a null second key, keeping the
     * input order. Null or empty ids are skipped, and a null array gives an empty list.
     */
    @Override
    public List<IWxContact> getContacts(String[] ids) {
        List<IWxContact> contacts = new ArrayList<IWxContact>();
        if (ids != null) {
            for (String id : ids) {
                if (!TextUtils.isEmpty(id))
                    contacts.add(contactsCache.findContactByPair(id, null));
            }
        }

        return contacts;
    }

    @Override
    public Map<String, Long> getOnlineCache() {
        return onlineCache;
    }

    /**
     * 同步在线状态
     * @param lids
     */
    @Override
    public void syncContactsOnlineStatus(List<String> lids, IWxCallback wxCallback) {
        // Refreshes online status for the given lids over HTTP. A null or empty list returns at
        // once without calling the callback. Every callback outcome is posted to the main looper.
        // A reply that doesn't hold exactly one element is turned into error 11, and a successful
        // one ends in onSuccess with no arguments.
        final IWxCallback callback = wxCallback;
        if (lids == null || lids.size() <= 0) {
            return;
        }
        HttpChannel.getInstance().asyncContactOnlineInfo(egoAccount, lids, new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                if(result != null && result.length == 1){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, IOnlineContact> map = (Map<String, IOnlineContact>) result[0];
                            if (map != null){
                                for (Map.Entry<String, IOnlineContact> entry : map.entrySet()) {
                                    IOnlineContact onlineContact = entry.getValue();
                                    String lid = entry.getKey();
                                    IWxContact contact = getContact(lid);
                                    // getContact creates and caches a placeholder for any
                                    // non-empty lid not yet cached, so every reported lid gets a
                                    // contact. Only Contact instances can hold the status, so
                                    // other IWxContact types are passed over.
                                    if (contact instanceof Contact){
                                        ((Contact) contact).setOnline(onlineContact.getOnlineStatus());
                                    }
                                }
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    });
                }else{
                    onError(11, "");
                }
            }

            @Override
            public void onError(final int errCode, final String info) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(errCode, info);
                        }
                    }
                });

            }

            @Override
            public void onProgress(final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }
                });

            }
        });
    }

    /**
     * 同步联系人信息
     * @param lids
     */
    @Override
    public void syncContactsInfo(final List<String> lids, IWxCallback wxCallback) {
        // Fetches profiles for lids and merges them into the cache. Each returned entry is matched
        // to a cached contact, or a new one is created, and it receives the profile by
        // setUserinfo. All of these contacts are bulk-upserted into the user table in one call. On
        // the main looper the callback then receives the list, before onChange(DEFAULT_FLAG) tells
        // the list listeners.
        final IWxCallback callback = wxCallback;
        HttpChannel.getInstance().asyncGetContactProfileList(egoAccount, lids, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if(result != null && result.length == 1 && result[0] instanceof Map){
                    Map<String, IProfileContact> map = (Map<String, IProfileContact>) result[0];
                    if (map == null){
                        onError(11, "get contactinfo error");
                        return;
                    }
                    List<IWxContact> list = new ArrayList<>();
                    // Holds the map's monitor while iterating, so other code that locks the same
                    // map can't change it partway through the loop.
                    synchronized (map) {
                        for (Map.Entry<String, IProfileContact> entry : map.entrySet()) {
                            String key = entry.getKey();
                            // For a login account that isCnTaobaoUserId accepts, each map key goes
                            // through hupanIdToTbId before the cache lookup. A newly created
                            // contact still takes its lid from the profile, not from the converted
                            // key.
                            if (AccountUtils.isCnTaobaoUserId(account.getLoginAccountId())){
                                key = AccountUtils.hupanIdToTbId(key);
                            }
                            IProfileContact info = entry.getValue();
                            if (contactsCache != null) {
                                //1.获得contact
                                Contact contact = contactsCache.findContact(key);
                                if(contact == null){//2.如果没有，先生成
                                    contact = new Contact(info.getLid());
                                    contactsCache.cacheContact(contact);
                                }
                                //3.设置
                                contact.setUserinfo(info);
                                list.add(contact);

                            }
                        }
                    }
                    // One row per collected contact. Nothing is written when the reply map was
                    // empty.
                    final int size = list.size();
                    if (size > 0) {
                        ContentValues[] values = new ContentValues[size];
                        for (int index = 0; index < list.size(); index++) {
                            values[index] = ((Contact)list.get(index)).getContentValues();
                        }
                        //5.写入数据库
                        ProviderHelper.bulkUpsert(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), values);
                    }
                    //6.重置为再次请求头像
                    for(String lid:lids){
                        // Runs over every requested lid, whether or not the reply included it. A
                        // lid with no cached contact is skipped, and contacts that report
                        // isNeedRequestServer are marked with setHadHead(2).
                        Contact contact = contactsCache.findContact(lid);
                        if (contact != null && contact.isNeedRequestServer()) {
                            contact.setHadHead(2);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(list);
                            onChange(DEFAULT_FLAG);
                        }
                    });
                }else{
                    onError(11, "get contactinfo error");
                }
            }

            @Override
            public void onError(final int errCode, final String info) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errCode, info);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Merges a finished or timed-out full sync, running on the waiting thread. The contact request
     * decides the outcome. On contact success, "get_contact_stamp" is set to now, groups merge
     * only if their request also succeeded, and contacts merge through
     * GetUnionContactCallback.syncContacts. A true result calls back and then fires onChange(4096)
     * on the main looper; false only calls back. A failed contact request gives code 0 "error".
     */
    private void handleSyncResult(final GetGroupsCallback groupsCallback, GetUnionContactCallback contactsCallback, final IWxCallback cb){
        if (contactsCallback.getState() == CONTACTS_STATE.STATE_SUCCESS) {
            if (account != null) {
                account.getInternalConfig().setLongPrefs(context, "get_contact_stamp",
                        System.currentTimeMillis());
                if (groupsCallback.getState() == CONTACTS_STATE.STATE_SUCCESS) {
                    groupsCallback.updateGroups(contactsCache.getGroups(), account);
                } else {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact", "groupBack failed");
                    }
                }

                if (contactsCallback.syncContacts(contactsCache, this, account)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess();
                            }
                            onChange(4096);
                        }
                    });
                }else{
                    if (cb != null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess();
                            }
                        });
                    }
                }
            }
        }else{
            if (cb != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(0, "error");
                    }
                });
            }
        }
    }

    /**
     * Re-resolves the cache by the account lid, replacing the field, then fills it from the
     * database and loads the stored online state, in that order.
     */
    public void loadContactsCache() {
        contactsCache = ContactsCache.forLid(account.getLid());
        contactsCache.loadFromDatabase(context, egoAccount);
        contactsCache.loadOnlineState(context, egoAccount);
    }

    /**
     * Returns the cached contact, or creates and caches a placeholder, so any non-empty lid yields
     * a non-null contact; a null or empty lid gives null. The placeholder's user name is the short
     * user id, unless the lid equals the stored feedback account and both the short id and the
     * stored feedback name are non-empty.
     */
    @Override
    public IWxContact getContact(String lid) {
        Contact contact = null;
        if(TextUtils.isEmpty(lid)){
            return contact;
        }
        contact = contactsCache.findContact(lid);
        if (contact == null) {
            contact = new Contact(lid);
            String shortId = AccountUtils.getShortUserID(lid);
            // For example, with no stored feedback name this test is always false, so every
            // placeholder is named by its short id.
            if (!TextUtils.isEmpty(shortId)
                    && !TextUtils.isEmpty(feedbackAccountName) && lid.equals(feedbackAccount)) {
                contact.setUserName(feedbackAccountName);
            } else {
                contact.setUserName(shortId);
            }
            // 直接加到内存
            contactsCache.cacheContact(contact);
        }
        return contact;
    }

    /**
     * Returns null at once; the profile comes later through callback. On one non-null
     * IProfileContact, the matching contact is found or cached, updated and upserted.
     * onChange(DEFAULT_FLAG) is posted to the main looper, while callback.onSuccess runs directly
     * on the thread the HTTP reply arrives on. Otherwise the reply goes to onError(11), which
     * reports only when callback isn't null.
     */
    @Override
    public IContact getContact(String id, final IWxCallback callback) {
        IContact contact = null;
        IWxCallback callback1 = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length == 1) {
                    IProfileContact info = (IProfileContact) result[0];
                    if (info != null) {
                        Contact contact = contactsCache.findContact(info.getLid());
                        if (contact == null) {
                            contact = new Contact(info.getLid());
                            contactsCache.cacheContact(contact);
                        }
                        contact.setUserinfo(info);
                        // 写到数据库
                        ProviderHelper.upsert(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contact.getContentValues());
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onChange(DEFAULT_FLAG);
                                }
                            });
                            callback.onSuccess(contact);
                            return;
                        }
                    }
                    onError(11, "");
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        HttpChannel.getInstance().asyncContactProfile(egoAccount, id, callback1);
        return contact;
    }

    /**
     * Reads site-app profiles over the socket channel. Null or empty lids fail with code 0 before
     * anything is sent. The request has the form
     * {"method":"getprofile","request":{"userids":[...],"fields":[...]}}, with "fields" left out
     * when fields is null. It is sent with "openim" as both trailing string arguments.
     */
    @Override
    public void getCasContact(List<String> lids, List<String> fields, final IWxCallback callback) {
        if (lids == null || lids.size() == 0) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        IWxCallback callback1 = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                    CascRspSiteApp rsp = (CascRspSiteApp)result[0];
                    String json = rsp.getRspData();
                    WxLog.d(logTag,"getCasContact onSuccess rspData="+json);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            // Only code 200 counts as success. Any other code, an empty body or a
                            // JSONException falls through to onError(0, ""). Missing string fields
                            // on a user come back as empty strings, because optString returns ""
                            // for absent keys.
                            if (code == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("users");
                                List<YWProfileInfo> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    // The same userid string feeds two calls: getShortUserID gives
                                    // the id part and getPrefixForUserId gives the app-key part,
                                    // and together they build the YWProfileInfo.
                                    String uid = AccountUtils.getShortUserID(jo.optString("userid"));
                                    String appKey = AccountInfoTools.getPrefixForUserId(jo.optString("userid"));
                                    YWProfileInfo info = new YWProfileInfo(uid,appKey);
                                    info.nick = jo.optString("nickname");
                                    info.email = jo.optString("email");
                                    info.mobile = jo.optString("phone");
                                    info.extra = jo.optString("extra");
                                    info.icon = jo.optString("avatar");
                                    list.add(info);
                                }

                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onError(0, "");
                }
            }

            @Override
            public void onError(int errCode, String info) {
                WxLog.d(logTag,"getCasContact onError code="+errCode+" info="+info);
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // The request is built after the callback so the callback can be sent with it. A
        // JSONException while building only prints a stack trace, and the caller is never
        // answered.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getprofile");
            JSONObject body = new JSONObject();
            JSONArray lidsArray = new JSONArray();
            for (String lid:lids){
                lidsArray.put(lid);
            }
            body.put("userids", lidsArray);
            JSONArray fieldsArray = new JSONArray();
            if (fields != null) {
                for (String f : fields) {
                    fieldsArray.put(f);
                }
                body.put("fields", fieldsArray);
            }
            jsonObject.put("request", body);
            SocketChannel.getInstance().reqCascSiteApp(egoAccount, callback1, jsonObject.toString(), "openim", "openim", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one user's profile through the same site-app channel as getCasContact; a null userId
     * fails with code 0. The request is
     * {"method":"setprofile","request":{"userid":...,"profile":{...}}}. A reply with code 200
     * calls onSuccess with no arguments; any other reply reaching the parsing branch calls
     * onError(0, "").
     */
    @Override
    public void setCasContact(String userId, Map<String, String> profile, final IWxCallback callback) {
        if (userId == null) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        IWxCallback callback1 = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp) {
                    CascRspSiteApp rsp = (CascRspSiteApp)result[0];
                    String json = rsp.getRspData();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onError(0, "");
                }
            }

            @Override
            public void onError(int errCode, String info) {
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "setprofile");
            JSONObject body = new JSONObject();
            body.put("userid", userId);
            JSONObject o = new JSONObject();
            // Each map entry becomes one string field of the "profile" object. The map's keys are
            // unique, so no put overwrites another.
            for(Map.Entry<String, String> entry:profile.entrySet()){
                o.put(entry.getKey(), entry.getValue());
            }
            body.put("profile", o);
            jsonObject.put("request", body);
            SocketChannel.getInstance().reqCascSiteApp(egoAccount, callback1, jsonObject.toString(), "openim", "openim", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerContactsListener(IContactListListener listener) {
        // A copy-on-write list: the same listener can be added twice and then hears each event twice.
        // Registering or removing from inside an onChange dispatch takes effect from the next
        // dispatch.
        contactListListeners.add(listener);
    }

    @Override
    public void unRegisterContactsListener(IContactListListener listener) {
        // Removes only the first occurrence, so a listener registered twice still hears each event
        // once more.
        contactListListeners.remove(listener);
    }

    @Override
    public void onRecommendFriend(List<FriendRecommendItem> friendRecommendItems, boolean fromNetwork) {

    }

    @Override
    public void onGroupInfoChanged(int op, List<UserChggroup> list, long groupId) {

    }

    /**
     * 是否不是阿里通信用户
     */
    private boolean isNotAliGroupAccount() {
        // Reads the app key from ChannelManager on every call, maps it through
        // AccountInfoTools.getAppKey and negates isAliGroupAccount. isAliGroupAccount below is its
        // exact complement, so the else-if branches that test it are reached whenever this returns
        // false.
        String appAccount = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
        if (!AccountUtils.isAliGroupAccount(appAccount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是阿里通信用户
     */
    private boolean isAliGroupAccount() {
        String appAccount = AccountInfoTools.getAppKey(ChannelManager.getAppKey());
        if (AccountUtils.isAliGroupAccount(appAccount)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the reply to the verify-style add requests from addContact. It holds the target
     * contact, whether verification is needed, and the account. As an inner class it reads and
     * clears the manager's pendingPhoneContact and uses its context and saveContact.
     */
    class AddContactCallback implements IWxCallback {
        private IWxCallback callback;
        private Contact contact;
        private boolean needVerify;
        private ImAccount account;

        private AddContactCallback(IWxCallback callback, Contact contact, boolean needVerify, ImAccount account) {
            this.callback = callback;
            this.contact = contact;
            this.needVerify = needVerify;
            this.account = account;
        }

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length == 1 && result[0] instanceof ImRspAddcontactNew) {
                ImRspAddcontactNew rsp = (ImRspAddcontactNew) result[0];
                // 非阿里通信用户
                if (isNotAliGroupAccount()) {
                    // For keys that fail isAliGroupAccount, the retcode isn't read: the server
                    // time is cached and the caller succeeds with no arguments.
                    account.setServerTimeCache(rsp.getTimestamp());
                    if(callback != null)
                        callback.onSuccess();
                // 阿里通信用户
                } else if (isAliGroupAccount()) {
                    int code = rsp.getRetcode();
                    if (code == 0) {
                        ContactInfo info = rsp.getContact();
                        if (info != null && !TextUtils.isEmpty(info.getContactId())) {
                            contact.setUserId(info.getContactId());
                            // Phone-contact and user rows are written only when a pending phone
                            // contact exists. Either way, the pending reference is cleared once a
                            // contact id comes back, so a later add starts without it.
                            if (pendingPhoneContact != null) {
                                pendingPhoneContact.setUserId(info.getContactId());
                                ProviderHelper.upsert(context, ContactsConstract.PhoneContactsTable.contentUri,
                                        egoAccount.getID(), pendingPhoneContact.getContentValues());
                                if (TextUtils.isEmpty(contact.getNameSpell())) {
                                    contact.generateSpell();
                                }
                                ProviderHelper.upsert(context, ContactsConstract.UserTable.contentUri,
                                        egoAccount.getID(), contact.getContentValues());
                            }
                            pendingPhoneContact = null;
                        }
                        // needVerify is true for needVerify adds, so the contact isn't saved here
                        // and the caller just gets onSuccess. For answerQuestion it is false: the
                        // server time is cached, and saveContact stores and announces the contact
                        // before calling back.
                        if (!needVerify) {
                            account.setServerTimeCache(rsp.getTimestamp());
                            saveContact(contact, account, callback);
                        } else {
                            callback.onSuccess();
                        }
                    } else if (code == 35) {
                        WxLog.d(logTag, "验证及回答问题后需弹出验证码");
                        String question = rsp.getQuestion();
                        callback.onSuccess(code, question);
                    }else{
                        // Other retcodes still arrive as onSuccess, with the code as the only
                        // argument, so callers must inspect it. A result that isn't exactly one
                        // ImRspAddcontactNew gives error 11.
                        callback.onSuccess(code);
                    }
                }
            } else {
                callback.onError(11, "");
            }
        }

        @Override
        public void onError(int errCode, String info) {
            callback.onError(errCode, info);
        }

        @Override
        public void onProgress(int progress) {
            callback.onProgress(progress);
        }
    }

    /**
     * Sends a friend request along a path picked by account kind and addType; a null account fails
     * with 6. When isAliGroupAccount is false, only doubleWayNeedVerify sends anything, through
     * AddContactCallback with needVerify true. When it is true, normal takes a Contact or
     * WxPhoneContact with its own reply handler, and answerQuestion and needVerify use
     * AddContactCallback. Any other type returns without a callback.
     */
    @Override
    public void addContact(final IContact wxcontact, final String nick, final String reason, final IWxCallback callback, WXType.WXAddContactType addType) {
        if(account == null){
            callback.onError(6, "account is null");
            return;
        }
        //非阿里通信用户
        if (isNotAliGroupAccount()) {
            if (addType == WXType.WXAddContactType.doubleWayNeedVerify) {
                if (!(wxcontact instanceof Contact)) {
                    callback.onError(6, "account not Contact");
                    return;
                }
                Contact contact = (Contact)wxcontact;
                SocketChannel.getInstance().addContact(egoAccount, new AddContactCallback(callback, contact, true, account), contact.getLid(), nick, null, addType, reason, 10);
            }
        //阿里通信用户
        } else if (isAliGroupAccount()) {
            if (addType == WXType.WXAddContactType.normal) {
                if (wxcontact instanceof Contact || wxcontact instanceof WxPhoneContact) {
                    IWxCallback callback1 = new IWxCallback() {
                        @Override
                        public void onError(int errCode, String info) {
                            callback.onError(errCode, info);
                        }

                        @Override
                        public void onProgress(int progress) {
                            callback.onProgress(progress);
                        }

                        @Override
                        public void onSuccess(Object... result) {
                            // For a phone contact, a fresh Contact is built from its lid, show
                            // name, md5 phone and avatar path, and the phone contact becomes
                            // pendingPhoneContact. A plain Contact is used as-is. Resetting
                            // pendingPhoneContact first means a Contact add clears any left over
                            // from an earlier phone add.
                            if (result != null && result.length == 1) {
                                ImRspAddcontactNew rsp = (ImRspAddcontactNew) result[0];
                                if(rsp != null){
                                    pendingPhoneContact = null;
                                    Contact contact = null;
                                    if(wxcontact instanceof WxPhoneContact){
                                        pendingPhoneContact = (WxPhoneContact)wxcontact;
                                        contact = new Contact(pendingPhoneContact.getLid());
                                        contact.setLocalName(pendingPhoneContact.getShowName());
                                        contact.setMd5Phone(pendingPhoneContact.getMd5Phone());
                                        contact.setUserName(pendingPhoneContact.getShowName());
                                        String localPath = pendingPhoneContact.getAvatarPath();
                                        contact.setIconUrl(localPath);
                                    }else{
                                        contact = (Contact)wxcontact;
                                    }
                                    int retCode = rsp.getRetcode();
                                    if (IMChannel.DEBUG) {
                                        WxLog.d(logTag, "addContact retCode:" + retCode);
                                    }
                                    // Retcodes 0 and 1 both count as added, but only when the
                                    // reply carries a non-empty contact id. Then the phone row is
                                    // upserted, the server time cached, and saveContact stores the
                                    // contact. 34 returns the contact and the question, 253
                                    // becomes an error, 35 returns only the question, and any
                                    // other code returns onSuccess(code, contact).
                                    if (retCode == 0 || retCode == 1) {
                                        ContactInfo info = rsp.getContact();
                                        if(info == null || TextUtils.isEmpty(info.getContactId())) {
                                            onError(11, "");
                                            return;
                                        }
                                        if(pendingPhoneContact != null){
                                            pendingPhoneContact.setUserId(info.getContactId());
                                            ProviderHelper.upsert(context, ContactsConstract.PhoneContactsTable.contentUri,
                                                    egoAccount.getID(), pendingPhoneContact.getContentValues());
                                        }
                                        contact.setUserId(info.getContactId());
                                        account.setServerTimeCache(rsp.getTimestamp());
                                        saveContact(contact, account, callback);
                                    } else if (retCode == 34) {
                                        callback.onSuccess(retCode, contact, rsp.getQuestion());
                                    } else if (retCode == 253) {
                                        callback.onError(retCode, "该用户在您的黑名单中");
                                    } else if (retCode == 35) {
                                        WxLog.d(logTag, "普通添加好友及移除黑名单后需弹出验证码");
                                        String question = rsp.getQuestion();
                                        callback.onSuccess(retCode, question);
                                    }else{
                                        callback.onSuccess(retCode, contact);
                                    }
                                }else{
                                    onError(11, "");
                                }
                            } else {
                                onError(11, "");
                            }
                        }
                    };
                    // The name sent is the phone contact's show name. For a Contact it is the
                    // local name, falling back to the user name when the local name is empty.
                    String showName = null;
                    if(wxcontact instanceof WxPhoneContact){
                        showName = wxcontact.getShowName();
                    }else{
                        Contact contact = (Contact)wxcontact;
                        showName = contact.getLocalName();
                        if (TextUtils.isEmpty(showName)) {
                            showName = contact.getUserName();
                        }
                    }
                    SocketChannel.getInstance().addContact(egoAccount, callback1, wxcontact.getLid(), showName, wxcontact.getMd5Phone(), WXType.WXAddContactType.normal, reason, 10);
                } else {
                    callback.onError(6, "account is not wxcontact");
                }

            } else {
                if (!(wxcontact instanceof Contact)) {
                    callback.onError(6, "account is not wxcontact");
                    return;
                }
                Contact contact = (Contact)wxcontact;
                String name = null;
                name = contact.getLocalName();
                if (TextUtils.isEmpty(name)) {
                    name = contact.getUserName();
                }
                // 回答问题
                if (addType == WXType.WXAddContactType.answerQuestion) {
                    // answerQuestion passes needVerify false, so a successful reply saves the
                    // contact at once. needVerify below passes true, so that contact stays unsaved
                    // here.
                    SocketChannel.getInstance().addContact(egoAccount, new AddContactCallback(callback, contact, false, account), contact.getLid(), name, contact.getMd5Phone(), WXType.WXAddContactType.answerQuestion, reason, 10);
                // 需验证
                } else if (addType == WXType.WXAddContactType.needVerify) {

                    SocketChannel.getInstance().addContact(egoAccount, new AddContactCallback(callback, contact, true, account), contact.getLid(), name, contact.getMd5Phone(), WXType.WXAddContactType.needVerify, reason, 10);
                }
            }

        }
    }


    /**
     * Persists and announces a newly added friend on the main looper. In order: the spelling is
     * generated if missing, flag 1 is set in the cache, the row is upserted under the given
     * account's id, and onChange(4096) is fired so both listener kinds hear it; the callback, if
     * any, comes last. A null contact returns without calling back.
     */
    private void saveContact(final Contact contact, final ImAccount account, final IWxCallback callback) {
        if (contact == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(contact.getNameSpell())) {
                    contact.generateSpell();
                }
                contactsCache.setContactFlag(contact, 1);
                ProviderHelper.upsert(context, ContactsConstract.UserTable.contentUri, account.getWXContext().getID(), contact.getContentValues());
                onChange(4096);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Deletes one contact by lid; a null account fails with 6 when there is a callback. The reply,
     * cache update and notification are left to DelContactCallback, which receives the cache, the
     * main handler and this manager.
     */
    @Override
    public void delContact(final String lid, final IWxCallback callback) {
        if(account == null){
            if (callback != null) {
                callback.onError(6, "");
            }
            return;
        }
        ArrayList<String> delArray = new ArrayList<String>();
        delArray.add(lid);
        SocketChannel.getInstance().deleteContact(egoAccount, new DelContactCallback(account, contactsCache, callback, mainHandler, this), delArray, 10);
    }

    /**
     * Handles contact events the server pushes, keyed by op. Both account kinds use the same op
     * numbers but act differently. The isAliGroupAccount branch also tells the additional
     * listeners for ops 7, 10, 6, 5 and 11, while op 13 updates the cache and broadcasts a
     * deletion only for the other kind. Ops 2 and 12 save a cached contact as a friend before
     * telling listeners. Unknown ops do nothing.
     */
    @Override
    public void onContactOperate(final byte op, final String id, String appKey, final String reason, boolean needSave) {
        final String lid = id;
        final String key = appKey;
        if (IMChannel.DEBUG) {
            WxLog.d(logTag + "@contact@onContactOperate", "onContactOperate excuted, @thread: " + Thread.currentThread().toString());
        }

        //非阿里通信用户
        if (isNotAliGroupAccount()) {
            switch (op) {
                case 1:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "VERIFY_ADD_REQUEST excuted");
                    }
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "好友添加备注 =  " + reason);
                    }

                    // needSave 置无用
                    final Contact contact1 = new Contact(lid);
                    // Listeners get a new Contact holding only the lid, not a cached one, together
                    // with the request's reason text.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onVerifyAddRequest(contact1, reason);
                            }
                        }
                    });

                    break;
                case 2: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "ACCEPT_VERIFY_REQUEST excuted");
                    }
                    // Looked up by lid plus app key. With no cached match nothing is saved, but
                    // the operate listeners are still told, with a null contact.
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    if (contact != null) {
                        if (account != null)
                            saveContact(contact, account, null);
                        else {
                            WxLog.e(logTag, "ACCEPT_VERIFY_REQUEST account is null");
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onAcceptVerifyRequest(contact);
                            }
                        }
                    });
                }
                break;
                case 3: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "DENY_VERIFY_REQUEST excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onDenyVerifyRequest(contact);
                            }
                        }
                    });
                }
                break;
                case 7:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_CONTACT_NEED_SYNC excuted");
                    }
                    // Starts a full syncContacts with no callback, so its outcome shows up only
                    // through the onChange(4096) that handleSyncResult may fire.
                    syncContacts(4096, null);

                    break;
                case 12: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SYNC_ADD_OK excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    if (contact != null) {
                        if (account != null)
                            saveContact(contact, account, null);
                        else {
                            WxLog.e(logTag, "NOTIFY_SYNC_ADD_OK account is null");
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onSyncAddOKNotify(contact);
                            }
                        }
                    });
                }
                break;
                case 4: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_ADD_OK excuted");
                    }
                    contactsCache.findContactByPair(lid, key);
                    // Listeners receive a new Contact built from the lid alone, not the object the
                    // lookup above found.
                    final Contact contact2 = new Contact(lid);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onNotifyAddOK(contact2);
                            }
                        }
                    });
                }
                break;
                case 13: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_DEL_OK excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    // Sets the contact's cache flag to 256, the same value as the 0x100 bit
                    // getContacts checks. notifyContactsDeleted then stamps the time and posts its
                    // own listener loop first, so list and cache listeners run before the operate
                    // listeners posted next.
                    contactsCache.setContactFlag(contact, 256);
                    notifyContactsDeleted(new String[]{lid});

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onDeleteOKNotify(contact);
                            }
                        }
                    });

                }
                break;
                case 10:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
                    }
                    break;

                case 5:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SERVER_ADD excuted");
                    }
                    break;
                case 6:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SUGGEST_ADD excuted");
                    }
                    break;
                default:
                    break;
            }
            //阿里通信用户
        } else if (isAliGroupAccount()) {
            switch (op) {
                case 1:
                    contactsCache.findContactByPair(lid, key, true);
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "VERIFY_ADD_REQUEST excuted");
                    }
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "好友添加备注 =  " + reason);
                    }
                    final Contact contact1 = new Contact(lid);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onVerifyAddRequest(contact1, reason);
                            }

                        }
                    });

                    break;
                case 2: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "ACCEPT_VERIFY_REQUEST excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key, false);
                    if (contact != null) {
                        if (account != null)
                            saveContact(contact, account, null);
                        else {
                            WxLog.e(logTag, "ACCEPT_VERIFY_REQUEST account is null");
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onAcceptVerifyRequest(contact);
                            }
                        }
                    });

                }
                break;
                case 3: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "DENY_VERIFY_REQUEST excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onDenyVerifyRequest(contact);
                            }
                        }
                    });

                }
                break;
                case 7:
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_CONTACT_NEED_SYNC excuted");
                    }
                    syncContacts(4096, null);
                    // The additional listeners are told right away on the main looper, without
                    // waiting for the sync started above to finish.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyAdditionalListener callback : additionalOperateListeners) {
                                callback.onNotifyContactsNeedSync();
                            }
                        }
                    });
                    break;
                case 12: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SYNC_ADD_OK excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key, false);
                    if (contact != null) {
                        if (account != null)
                            saveContact(contact, account, null);
                        else {
                            WxLog.e(logTag, "NOTIFY_SYNC_ADD_OK account is null");
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onSyncAddOKNotify(contact);
                            }
                        }
                    });

                }
                break;
                case 4: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_ADD_OK excuted");
                    }
                    contactsCache.findContactByPair(lid, key, true);
                    final Contact contact2 = new Contact(lid);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyListener callback : operateListeners) {
                                callback.onNotifyAddOK(contact2);
                            }
                        }
                    });
                }
                break;
                case 13: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_DEL_OK excuted");
                    }
                }
                // For this account kind a delete notice is only logged; the cache and the
                // listeners are left alone.
                break;
                case 10: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyAdditionalListener callback : additionalOperateListeners) {
                                callback.onNotifyAcceptOK(contact);
                            }
                        }
                    });
                }
                break;
                case 6: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SUGGEST_ADD excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyAdditionalListener callback : additionalOperateListeners) {
                                callback.onNotifySuggestAdd(contact);
                            }
                        }
                    });
                }
                break;
                case 5: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_SERVER_ADD excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyAdditionalListener callback : additionalOperateListeners) {
                                callback.onNotifyServerAdd(contact);
                            }
                        }
                    });
                }
                break;
                case 11: {
                    if (IMChannel.DEBUG) {
                        WxLog.d(logTag + "@contact@onContactOperate", "NOTIFY_ACCEPT_OK excuted");
                    }
                    final Contact contact = contactsCache.findContactByPair(lid, key);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (IYWContactOperateNotifyAdditionalListener callback : additionalOperateListeners) {
                                callback.onNotifyAcceptDeny(contact);
                            }
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        // Removing before adding moves an already registered listener to the end of the set's
        // iteration order; the set already keeps a single copy either way.
        operateListeners.remove(listener);
        operateListeners.add(listener);
    }

    @Override
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener) {
        operateListeners.remove(listener);
    }

    public void addAdditionalOperateListener(IYWContactOperateNotifyAdditionalListener listener) {
        // Unlike addContactOperateNotifyListener, a listener already present keeps its place,
        // because add on the set does nothing for a duplicate.
        additionalOperateListeners.add(listener);
    }

    public void removeAdditionalOperateListener(IYWContactOperateNotifyAdditionalListener listener) {
        additionalOperateListeners.remove(listener);
    }

    @Override
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        // Same remove-then-add as for the operate listeners: a re-registered listener moves to the
        // end of the iteration order.
        cacheUpdateListeners.remove(listener);
        cacheUpdateListeners.add(listener);
    }

    @Override
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
        cacheUpdateListeners.remove(listener);
    }

    @Override
    public ContactsCache getContactsCache() {
        return contactsCache;
    }


    /**
     * Answers someone's friend request. A null account or a non-Contact fails with 6 on callback.
     * When needAck is false, the caller succeeds on the main looper without the reply being read.
     * Otherwise, when isAliGroupAccount is false the target is saved whatever the retcode. When it
     * is true, retcodes 0 and 1 save the target only if the reply's contact id equals the target
     * lid, and also send a chated-type add with no callback; other codes return onSuccess(code).
     */
    @Override
    public void ackAddContact(IContact contact, String reason, boolean needAck, final IWxCallback callback) {

        if(account == null){
            callback.onError(6, "account null");
            return;
        }

        if(!(contact instanceof Contact)){
            callback.onError(6, "account not Contact");
            return;
        }

        final Contact target = (Contact)contact;

        IWxCallback callback1 = new IWxCallback() {
            @Override
            public void onError(int errCode, String info) {
                WxLog.e(logTag, "ackAddContact failed,code=" + errCode + " info=" + info);
                if(callback != null) {
                    callback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(final Object... result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!needAck) {
                            if (callback != null)
                                callback.onSuccess();
                            return;
                        }
                        // This onError belongs to the enclosing IWxCallback, so the error still
                        // reaches the caller, here on the main looper.
                        if (result == null || result.length != 1 || !(result[0] instanceof ImRspAddcntackNew)) {
                            onError(11, "");
                            return;
                        }
                        ImRspAddcntackNew rsp = (ImRspAddcntackNew)result[0];
                        int code = rsp.getRetcode();
                        // 非阿里通信用户
                        if (isNotAliGroupAccount()) {
                            saveContact(target, account, callback);
                        // 阿里通信用户
                        } else if (isAliGroupAccount()) {
                            if (code == 0 || code == 1) {
                                String userId = rsp.getContactId();
                                // A missing or different contact id ends the handling: nothing is
                                // saved, no add is sent and the caller isn't called back.
                                if (userId == null || !userId.equals(target.getLid()))
                                    return;
                                saveContact(target, account, callback);
                                // 同时发送一个添加请求
                                SocketChannel.getInstance().addContact(egoAccount, null, target.getLid(), target.getShowName(), target.getMd5Phone(), WXType.WXAddContactType.chated, null, 10);
                            } else {
                                if (callback != null)
                                    callback.onSuccess(code);
                            }
                        }

                    }
                });
            }
        };
        SocketChannel.getInstance().ackAddContact(egoAccount, callback1, needAck, target.getLid(), target.getShowName(), reason, 10);
    }

    /**
     * Changes the remark through the chgnick_name operation, and ModifyContactCallback handles the
     * reply with the id and remark. Unlike changeContactInfo, the id is sent without any app-key
     * value in front of it.
     */
    @Override
    public void chgContactRemark(String id, String remark, IWxCallback callback) {
        if(account == null){
            callback.onError(6, "account null");
            return;
        }
        SocketChannel.getInstance().chgContact(egoAccount, new ModifyContactCallback(id, remark, callback, this, account), id, remark, WXType.WxContactOperate.chgnick_name, 10);
    }

    @Override
    public void setContactAddNeedVerify(boolean set,IWxCallback callback){
        // The HTTP channel gets the caller's callback unchanged, so the thread and the result
        // arguments are whatever that channel delivers.
        if(account == null){
            callback.onError(6, "account null");
            return;
        }
        HttpChannel.getInstance().setContactVerify(egoAccount,set,callback);
    }

    /**替换contact*/
    public void replaceContact(Contact contact) {
        // Removing by lid before caching lets the given object take the place of whatever was
        // cached under that lid.
        contactsCache.removeContact(contact.getLid());
        contactsCache.cacheContact(contact);
    }

    @Override
    public void updateContactSystemMessage(YWMessage msg) {
        // The message is cast without a check, so it must be a Message. Its row is upserted into
        // the message table under the account id.
        Message message = (Message)msg;
        ProviderHelper.upsert(context, Constract.MessageTable.contentUri, egoAccount.getID(), message.getContentValues());
    }

    public void clearCache() {
        contactsCache.clearAll();
    }

    @Override
    public YWRichContentContact getOrCreateRichContentContactFromContactCache(String id) {
        // Like getContact(lid) but without a placeholder name: a missing contact is cached as a
        // bare Contact, and each call wraps it in a new YWRichContentContact. A null or empty id
        // gives null.
        YWRichContentContact richContact = null;
        if (TextUtils.isEmpty(id)) {
            return richContact;
        }
        Contact contact = contactsCache.findContact(id);
        if (contact == null) {
            contact = new Contact(id);
            contactsCache.cacheContact(contact);
        }
        richContact = new YWRichContentContact(contact);
        return richContact;
    }

    // 黑名单相关
    @Override
    public void syncBlackContacts(int needSync, final IWxCallback wxCallback, boolean clearData){
        // A null account returns silently, without calling wxCallback. The start time comes from
        // the stored "black_list_timestamp_new" preference, or is 0 when clearData is true. The
        // count of all cached contacts goes with the request, and GetBlackListCallback, given the
        // same start time, merges the reply.
        if(account == null){
            return;
        }
        int time = 0;
        if (!clearData) {
            time = account.getInternalConfig().getIntPrefs(context,
                    "black_list_timestamp_new", 0);
        }

        SocketChannel.getInstance().getBlackList(egoAccount,
                new GetBlackListCallback(contactsCache, account, this, wxCallback, time)
                , time, contactsCache.getAllContacts().size(), needSync, 10);
    }

    /**
     * Blocking takes two requests in order. The contact is first deleted through
     * DelContactCallback, and only when that succeeds is addBlack sent with type 1. The contact
     * comes from getContact, so a placeholder is cached if none exists. A failed delete goes to
     * wxCallback and no block is sent.
     */
    @Override
    public void blockContact(final String lid, final IWxCallback wxCallback) {
        if(account == null){
            wxCallback.onError(6, "account null");
            return;
        }
        IWxCallback callback1 = new IWxCallback() {
            @Override
            public void onError(int errCode, String info) {
                if(wxCallback != null){
                    wxCallback.onError(errCode, info);
                }
            }

            @Override
            public void onProgress(int progress) {}

            @Override
            public void onSuccess(Object... result) {
                Contact contact = (Contact)getContact(lid);
                SocketChannel.getInstance().addBlack(egoAccount, new AddBlackCallback(account, wxCallback,contact, contactsCache, ContactManagerImpl2.this),  lid, (byte) 1, "", 10);
            }
        };
        ArrayList<String> delArray = new ArrayList<String>();
        delArray.add(lid);
        SocketChannel.getInstance().deleteContact(egoAccount, new DelContactCallback(account, contactsCache, callback1, mainHandler, this), delArray, 10);
    }

    /**
     * A Contact with a non-empty lid is unblocked with type 1 through DelBlackCallback, which
     * receives the cache and this manager. Any other contact is sent with type 3, and the caller's
     * callback is passed straight to the channel.
     */
    @Override
    public void unBlockContact(IContact wxContact, IWxCallback wxCallback) {
        if (wxContact instanceof Contact && !TextUtils.isEmpty(wxContact.getLid())) {
            Contact contact = (Contact)wxContact;
            SocketChannel.getInstance().delBlack(egoAccount, new DelBlackCallback(egoAccount, wxCallback, contact, contactsCache, this), contact.getLid(), (byte) 1, "",10);
            return;
        }
        SocketChannel.getInstance().delBlack(egoAccount, wxCallback, wxContact.getLid(), (byte) 3, "", 10);
    }

}
