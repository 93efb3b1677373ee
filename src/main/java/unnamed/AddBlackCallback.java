/*
 * Finishes an add-to-blacklist request. onSuccess checks the server reply, and when it names the
 * held contact it marks that contact black in the ContactsCache, writes the contact's row to the
 * user table and drops its conversation. It then reports success to the wrapped callback and
 * notifies the listener on the main thread. A mismatch or a bad reply goes to the wrapped callback
 * as error 11, and channel errors pass through unchanged. The wrapped callback may be null, in
 * which case results are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.pnf.dex2jar3;

public class AddBlackCallback implements IWxCallback {
    private IWxCallback callback;
    private Contact contact;
    private ImAccount account;
    private ContactsCache contactManager;
    private ContactManagerImpl2 listener;

    public AddBlackCallback(ImAccount account, IWxCallback callback, Contact contact, ContactsCache contactManager, ContactManagerImpl2 listener) {
        this.callback = callback;
        this.contact = contact;
        this.account = account;
        this.contactManager = contactManager;
        this.listener = listener;
    }

    public void onSuccess(Object... objs) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Success needs exactly one CntRspAddblack with retcode 0. A null array, a different
        // count, another type or a nonzero retcode all end in error 11.
        if (objs == null || objs.length != 1 || !(objs[0] instanceof CntRspAddblack) || ((CntRspAddblack) objs[0]).getRetcode() != 0) {
            if (IMChannel.DEBUG) {
                WxLog.d("test", "加入黑名单失败");
            }
            if (this.callback != null) {
                this.callback.onError(11, "");
                return;
            }
            return;
        }
        CntRspAddblack cntRspAddblack = (CntRspAddblack) objs[0];
        if (IMChannel.DEBUG) {
            WxLog.d("test", "加入黑名单成功");
        }
        String blackId = cntRspAddblack.getBlackId();
        // The reply only counts if its black id equals the contact's lid. A null contact or a
        // different id falls to the else branch and error 11, and leaves the cache and database
        // untouched.
        if (this.contact != null && this.contact.getLid().equals(blackId)) {
            this.contactManager.updateContactType(this.contact, ContactsCache.TYPE_BLACK);
            ProviderHelper.replaceValue(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, this.account.getWXContext().getID(), this.contact.getContentValues());
            // The conversation is removed only when the account has a conversation manager; the
            // success callback runs either way.
            IConversationManager conversationProvider = this.account.getConversationManager();
            if (conversationProvider != null) {
                conversationProvider.removeConversation(this.contact.getLid());
            }
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            // The change notification is posted to the main looper, so it runs after this method
            // returns. When this runs on the main thread, it also comes after the wrapped
            // callback's onSuccess.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    AddBlackCallback.this.listener.onChange(1);
                }
            });
        } else {
            if (IMChannel.DEBUG) {
                WxLog.d("test", "加入黑名单失败");
            }
            if (this.callback != null) {
                this.callback.onError(11, "");
            }
        }
    }

    /**
     * Channel errors keep their original code and text.
     */
    public void onError(int errorCode, String info) {
        if (this.callback != null) {
            this.callback.onError(errorCode, info);
        }
    }

    public void onProgress(int progress) {
    }
}
