/*
 * Finishes a remove-from-blacklist request. A single CntRspDelblack with retcode 0 resets the held
 * contact's type to 0 in the ContactsCache, rewrites the contact's user-table row under the
 * EgoAccount id, and hands the reply's black id to the wrapped callback. Other replies become
 * error -1, and channel errors pass through unchanged.
 */
package unnamed;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.pnf.dex2jar3;

public class DelBlackCallback implements IWxCallback {
    private EgoAccount egoAccount;
    private IWxCallback callback;
    private Contact contact;
    private ContactsCache contactManager;
    private ContactManagerImpl2 listener;

    public DelBlackCallback(EgoAccount egoAccount, IWxCallback callback, Contact contact, ContactsCache contactManager, ContactManagerImpl2 listener) {
        this.egoAccount = egoAccount;
        this.callback = callback;
        this.contact = contact;
        this.contactManager = contactManager;
        this.listener = listener;
    }

    public void onSuccess(Object... objects) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Any reply other than one CntRspDelblack with retcode 0 is a failure, reported as -1 with
        // empty text.
        if (objects == null || objects.length != 1 || !(objects[0] instanceof CntRspDelblack) || ((CntRspDelblack) objects[0]).getRetcode() != 0) {
            if (IMChannel.DEBUG) {
                WxLog.d("test", "移出黑名单失败");
            }
            if (this.callback != null) {
                this.callback.onError(-1, "");
                return;
            }
            return;
        }
        CntRspDelblack cntRspDelblack = (CntRspDelblack) objects[0];
        if (IMChannel.DEBUG) {
            WxLog.d("test", "移出黑名单成功");
        }
        // The reply's black id is not compared with the contact here. A null contact skips the
        // cache and database update but still reports success.
        if (this.contact != null) {
            this.contactManager.updateContactType(this.contact, 0);
            ProviderHelper.replaceValue(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, this.egoAccount.getID(), this.contact.getContentValues());
        }
        String blackId = cntRspDelblack.getBlackId();
        if (this.callback != null) {
            // The callback receives the id from the reply, not from the contact held by this
            // object.
            this.callback.onSuccess(blackId);
        }
    }

    public void onError(int errorCode, String info) {
        if (this.callback != null) {
            this.callback.onError(errorCode, info);
        }
    }

    public void onProgress(int progress) {
    }
}
