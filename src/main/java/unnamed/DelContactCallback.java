/*
 * Finishes a delete-contact request and delivers every outcome on the supplied Handler. For a
 * single ImRspDelcontact with retcode 0 and a non-empty contact list, it takes the first id and
 * caches the server timestamp. If that contact is cached, it renames it to its user id, resets its
 * type to 0 and updates its user-table row. It then posts the success callback and the deletion
 * notice. Every other reply, and every channel error, is posted to the wrapped callback as an
 * error.
 */
package unnamed;

import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspDelcontact;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.pnf.dex2jar3;

import java.util.List;

public class DelContactCallback implements IWxCallback {

    private String tag = DelContactCallback.class.getSimpleName();

    private ImAccount account;

    private ContactsCache contactManager;

    private IWxCallback callback;

    /**
     * All callbacks and listener notices go through this Handler, so they run on its thread rather
     * than on the thread that calls in.
     */
    private Handler handler;

    private ContactManagerImpl2 listener;

    public DelContactCallback(ImAccount account, ContactsCache contactManager, IWxCallback callback, Handler handler, ContactManagerImpl2 listener) {
        this.account = account;
        this.contactManager = contactManager;
        this.callback = callback;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object... objects) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (IMChannel.DEBUG) {
            WxLog.d(tag + "@contact@DelContactCallback", "thread name = " + Thread.currentThread().toString());
        }
        if (objects != null && objects.length == 1 && objects[0] instanceof ImRspDelcontact) {
            ImRspDelcontact response = (ImRspDelcontact) objects[0];
            if (response.getRetcode() == 0) {
                final int timestamp = response.getTimestamp();
                List<String> contactList = response.getContactList();
                if (contactList != null && contactList.size() > 0) {
                    // Only the first id is used; any further ids in the list are not read here.
                    final String contactId = contactList.get(0);
                    account.setServerTimeCache(timestamp);
                    // The contact is null when the id is not in the cache. The local update is
                    // then skipped, but success is still posted, with null as the contact.
                    final Contact contact = contactManager.findContact(contactId);
                    if (contact != null) {
                        contact.setUserName(contact.getUserId());
                        contactManager.updateContactType(contact, 0);
                        // Rows are matched by userId = contactId, so only the row for this id is
                        // rewritten.
                        ProviderHelper.updateValue(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri,
                                account.getWXContext().getID(), "userId = ?", new String[] {contactId}, contact.getContentValues());
                    }
                    if (callback != null) {
                        // Inside the same posted task, the success callback runs before
                        // notifyContactsDeleted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                                callback.onSuccess(contact);
                                listener.notifyContactsDeleted(new String[] {contactId});
                            }
                        });
                        return;
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                                listener.notifyContactsDeleted(new String[] {contactId});
                            }
                        });
                        return;
                    }
                }
            }
        }
        // Reached when the reply is malformed, its retcode is nonzero, or its contact list is null
        // or empty. All of these become code -1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    @Override
    public void onError(final int code, final String message) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Channel errors keep their code and message but are delivered on the Handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
    }

}
