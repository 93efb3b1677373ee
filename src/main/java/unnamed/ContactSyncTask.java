/*
 * Runs off the main thread to demote every cached friend whose id is not in the keep list to type
 * 0. It then writes the values of each cached friend, demoted or kept, to the user table in one
 * bulk insert. Back on the main thread, it tells the listener when the cache version moved. The
 * constructor fixes all inputs; execute() then runs updateStrangers in the background and
 * notifyChange with its result.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactSyncTask extends AsyncTask<Object, Void, Boolean> {
    private String logTag = "AsyncUpdateUserTask";
    private List<String> keepIds;
    private ImAccount imContext;
    private ContactsCache contactManager;
    private ContactManagerImpl2 listener;

    @Override
    protected Boolean doInBackground(Object... params) {
        return updateStrangers(params);
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        notifyChange(changed);
    }

    /**
     * @param  keepIds   需要保留的联系人id，其余的联系人更新为陌生人
     */
    public ContactSyncTask(ImAccount imContext, List<String> keepIds, ContactsCache contactManager, ContactManagerImpl2 listener) {
        this.imContext = imContext;
        this.keepIds = keepIds;
        this.contactManager = contactManager;
        this.listener = listener;
    }

    /**
     * Returns whether the cache changed, judged by comparing contactManager's version before and
     * after the loop. A null keep list skips all work and still reports a change. The params are
     * ignored.
     */
    protected Boolean updateStrangers(Object... params) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (keepIds != null) {
            int version = contactManager.getVersion();
            imContext.getConversationManager();
            Context context = IMChannel.getApplication();
            List<ContentValues> contactList = new ArrayList<>();
            for (Map.Entry<String, Contact> item : contactManager.getContactsMap().entrySet()) {
                if (item != null) {
                    Contact contact = item.getValue();
                    String contactId = item.getKey();
                    // Only friend entries are considered. Demoted and kept friends alike are added
                    // to the batch, so it holds each of them with its values after any demotion.
                    if (contact != null && contact.getType() == ContactsCache.TYPE_FRIEND && contactId != null) {
                        if (!keepIds.contains(contactId)) {
                            contactManager.updateContactType(contact, 0);
                            if (SysUtil.isDebug()) {
                                WxLog.d(logTag + "@contact", "contact.lid=" + contact.getLid() + " become stranger");
                            }
                        }
                        contactList.add(contact.getContentValues());
                    }
                }
            }
            // With no friends the array is empty and bulkInsert is still called.
            ContentValues[] contactArray = new ContentValues[contactList.size()];
            ProviderHelper.bulkInsert(context, ContactsConstract.UserTable.contentUri, imContext.getWXContext().getID(), contactList.toArray(contactArray));
            return (version == contactManager.getVersion()) ? false : true;
        } else {
            return true;
        }
    }

    protected void notifyChange(Boolean changed) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // A null result counts as no change, so the listener only hears onChange(1) when a change
        // was reported.
        if (changed != null && changed) {
            listener.onChange(1);
        }
        super.onPostExecute(changed);
    }

}
