/*
 * Finishes a rename-contact request. For a CntRspChgContact reply it caches the server timestamp,
 * then renames the contact held by the listener and regenerates its spell fields. It replaces that
 * contact in the listener and in its user-table row, and posts listener.onChange(4096) to the main
 * thread. The wrapped callback gets onSuccess whether or not the contact was found, and failures
 * always reach it as -1 with empty text.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspChgContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.pnf.dex2jar3;

public class ModifyContactCallback implements IWxCallback {
    private String contactId;
    /**
     * Called without null checks in every path, so it must be non-null.
     */
    private IWxCallback callback;
    private ContactManagerImpl2 listener;
    private String userName;
    private ImAccount account;

    public ModifyContactCallback(String contactId, String userName, IWxCallback callback, ContactManagerImpl2 listener, ImAccount account) {
        this.contactId = contactId;
        this.callback = callback;
        this.listener = listener;
        this.userName = userName;
        this.account = account;
    }

    public void onProgress(int i) {
    }

    /**
     * The channel's code and text are dropped; the callback always sees -1.
     */
    public void onError(int i, String s) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        this.callback.onError(-1, "");
    }

    public void onSuccess(Object... objects) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (objects == null || objects.length != 1 || !(objects[0] instanceof CntRspChgContact)) {
            this.callback.onError(-1, "");
            return;
        }
        CntRspChgContact cntRspChgContact = (CntRspChgContact) objects[0];
        this.account.setServerTimeCache(cntRspChgContact.getTimestamp());
        if (this.listener != null) {
            // Only a Contact instance is updated. A missing id or another IWxContact type skips
            // the local update but still reports success.
            IWxContact iwxContact = this.listener.getContact(this.contactId);
            if (iwxContact != null && (iwxContact instanceof Contact)) {
                Contact contact = (Contact) iwxContact;
                contact.setUserName(userName);
                contact.generateSpell();
                listener.replaceContact(contact);
                ProviderHelper.replaceValue(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, this.account.getWXContext().getID(), contact.getContentValues());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        ModifyContactCallback.this.listener.onChange(4096);
                    }
                });
            }
        }
        // Runs on the calling thread, so it can come before the posted onChange.
        this.callback.onSuccess();
    }
}
