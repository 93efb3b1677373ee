/*
 * Applies a full blacklist snapshot from the server to the local cache and user table, then stores
 * the reply's timestamp in a preference. With retcode 0, every cached black contact is first reset
 * to type 0. The listed ids are then marked black, rows of type 5 are deleted, and the combined
 * set is written back. Retcode 1 leaves the cache and database alone and only handles the
 * timestamp. After either, the main thread gets the callback's onSuccess with the server's total
 * count, preceded by listener.onChange(1) for retcode 0. Other retcodes and malformed replies
 * report -1.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBlackListCallback implements IWxCallback {
    private static final String TAG = GetBlackListCallback.class.getSimpleName();
    private IWxCallback callback;
    private ContactsCache contactManager;
    private ImAccount account;
    /**
     * Timestamp the request was sent with. It is compared with the reply's timestamp to decide
     * whether the stored preference must change.
     */
    private int lastTimestamp;
    private ContactManagerImpl2 listener;

    public GetBlackListCallback(ContactsCache contactManager, ImAccount account, ContactManagerImpl2 listener, IWxCallback callback, int lastTimestamp) {
        this.contactManager = contactManager;
        this.account = account;
        this.lastTimestamp = lastTimestamp;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onError(int code, String ext) {
        if (callback != null) {
            callback.onError(code, ext);
        }
    }

    @Override
    public void onSuccess(Object... objs) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (objs == null || objs.length != 1 || !(objs[0] instanceof CntRspGetblack)) {
            if (callback != null) {
                callback.onError(-1, "");
                return;
            }
            return;
        }
        CntRspGetblack cntRspGetblack = (CntRspGetblack) objs[0];
        final ArrayList blackList = cntRspGetblack.getBlackList();
        int timestamp = cntRspGetblack.getTimestamp();
        final int totalCount = cntRspGetblack.getTotalCount();
        if (cntRspGetblack.getRetcode() == 0) {
            // Every contact currently held as black is demoted to type 0 and remembered, so ids
            // missing from the new list end up as ordinary contacts.
            Map allContacts = contactManager.getBlackContactMap();
            List formerBlackContacts = new ArrayList();
            for(Object contact : allContacts.values()) {
                ((Contact) contact).setType(0);
                contactManager.updateContact((Contact) contact);
                formerBlackContacts.add(contact);
            }
            // Clears the map returned by the cache; the black set is rebuilt from the server list
            // below.
            allContacts.clear();
            Context context = IMChannel.getApplication();
            List contactsToStore = new ArrayList();
            EgoAccount egoAccount = this.account.getWXContext();
            if (blackList != null && blackList.size() > 0) {
                for (int i = 0; i < blackList.size(); i++) {
                    String blackId = (String) blackList.get(i);
                    Contact blackContact = contactManager.getOrCreateContact(blackId, null);
                    contactManager.updateContactType(blackContact, ContactsCache.TYPE_BLACK);
                    contactsToStore.add(blackContact);
                    // Contacts that are still black are dropped from the former list, leaving only
                    // those removed on the server. Example: former {A, B} and list [B, C] leave
                    // former {A}, so contactsToStore ends as [B, C, A], with B and C black and A
                    // at type 0.
                    if (formerBlackContacts.contains(blackContact)) {
                        formerBlackContacts.remove(blackContact);
                    }
                }
                if (formerBlackContacts.size() > 0) {
                    for (Object formerContact : formerBlackContacts) {
                        if (!contactsToStore.contains(formerContact)) {
                            contactsToStore.add(formerContact);
                        }
                    }
                }
                // Old rows with type=5 are deleted for this account before the new set is written
                // with replaceValues.
                ProviderHelper.deleteValue(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), "type=5", null);
                int size = contactsToStore.size();
                if (size > 0) {
                    ContentValues[] contentValuesArr = new ContentValues[size];
                    for (int i = 0; i < size; i++) {
                        contentValuesArr[i] = ((Contact) contactsToStore.get(i)).getContentValues();
                    }
                    ProviderHelper.replaceValues(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contentValuesArr);
                }
            } else if (blackList != null && blackList.size() == 0) {
                int size = formerBlackContacts.size();
                if (size > 0) {
                    ContentValues[] contentValuesArr = new ContentValues[size];
                    for (int i = 0; i < size; i++) {
                        Contact formerContact = (Contact) formerBlackContacts.get(i);
                        contentValuesArr[i] = formerContact.getContentValues();
                        contactManager.updateContactType(formerContact, 0);
                    }
                    ProviderHelper.replaceValues(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contentValuesArr);
                }
            }
            // step the timestamp back when the server counts black contacts but none are known locally
            if (!((blackList != null && blackList.size() != 0) || this.lastTimestamp != timestamp || totalCount <= 0 || this.contactManager.getBlackContactMap().size() != 0)) {
                // The step back only happens when the list is null or empty, the timestamp equals
                // lastTimestamp, totalCount is positive and no black contact is cached. Example:
                // lastTimestamp 100, reply timestamp 100, totalCount 3 and nothing cached give 99,
                // which differs from 100 and so is saved.
                timestamp = timestamp - 1;
            }
            // The preference is written only when the value differs from the one the request used.
            if (this.lastTimestamp != timestamp) {
                this.account.getInternalConfig().setIntPrefs(IMChannel.getApplication(), "black_list_timestamp_new", timestamp);
            }
            // Cache listeners hear of the change before the callback gets the total; both run on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    listener.onChange(1);
                    if (callback != null) {
                        callback.onSuccess(totalCount);
                    }
                }
            });
        } else if (cntRspGetblack.getRetcode() == 1) {
            if (!((blackList != null && blackList.size() != 0) || this.lastTimestamp != timestamp || totalCount <= 0 || this.contactManager.getBlackContactMap().size() != 0)) {
                timestamp = timestamp - 1;
            }
            if (this.lastTimestamp != timestamp) {
                this.account.getInternalConfig().setIntPrefs(IMChannel.getApplication(), "black_list_timestamp_new", timestamp);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    if (GetBlackListCallback.this.callback != null) {
                        GetBlackListCallback.this.callback.onSuccess(Integer.valueOf(totalCount));
                    }
                }
            });
        } else if (this.callback != null) {
            this.callback.onError(-1, "");
        }
    }
}
