/*
 * Saves a contact-list reply and later merges it into the local cache. onSuccess and onError call
 * the CompleteCallBack's onFinish, and onSuccess also sets state; retcodes 0 and -2 both count as
 * success. syncContacts compares the reply's timestamp with the account's stored value. When they
 * differ, it upserts each listed contact as a friend in the ContactsCache, starts a
 * ContactSyncTask on the main thread with the collected ids, and caches the new timestamp.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ContactInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetUnionContact;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;
import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

public class GetUnionContactCallback implements IWxCallback {

    public static final String TAG = GetUnionContactCallback.class.getSimpleName();

    private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;

    private CompleteCallBack completeCallBack;

    /**
     * Set only on success. syncContacts uses it without a check, so call syncContacts only after
     * state is STATE_SUCCESS.
     */
    private ImRspGetUnionContact unionContact;

    private ContactManagerImpl2 listener;

    public CONTACTS_STATE getState() {
        return state;
    }

    public void setState(CONTACTS_STATE state) {
        this.state = state;
    }

    public GetUnionContactCallback(CompleteCallBack completeCallBack, ContactManagerImpl2 listener) {
        this.completeCallBack = completeCallBack;
        this.listener = listener;
    }

    public void onError(int i, String s) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        completeCallBack.onFinish();
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "onError code=" + i + " info=" + s);
        }
    }

    public void onSuccess(Object... objects) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        if (objects != null && objects.length == 1) {
            ImRspGetUnionContact rsp = (ImRspGetUnionContact) objects[0];
            // A null reply or any retcode other than 0 and -2 is a failure. This warning is logged
            // even when debug is off.
            if (rsp == null || (rsp.getRetcode() != 0 && rsp.getRetcode() != -2)) {
                state = CONTACTS_STATE.STATE_FAILED;
                completeCallBack.onFinish();
                String info;
                if (rsp != null) {
                    info = "get contact err =" + rsp.getRetcode();
                } else {
                    info = "get contact err";
                }
                WxLog.w(TAG, info);
            } else {
                unionContact = rsp;
                state = CONTACTS_STATE.STATE_SUCCESS;
                completeCallBack.onFinish();
            }
        } else {
            state = CONTACTS_STATE.STATE_FAILED;
            completeCallBack.onFinish();
            if (IMChannel.DEBUG) {
                WxLog.d(TAG, "failed");
            }
        }
    }

    public void onProgress(int i) {

    }

    /**
     * Returns true when the reply's timestamp differs from account.getLastLoginErrorCode() and an
     * update was started. Returns false when they match, and then nothing changes. Example: stored
     * 500 and reply 502 returns true and caches 502; stored 502 and reply 502 returns false.
     */
    public boolean syncContacts(final ContactsCache contactManager, final ContactManagerImpl2 listener, final ImAccount account) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);

        boolean ret = false;

        int timeStamp = unionContact.getTimestamp();
        if (IMChannel.DEBUG) {
            WxLog.d(TAG + "@contact", "timeStamp = " + timeStamp + "account.getWwContactTimeStamp() = " + account.getLastLoginErrorCode());
        }



        if (timeStamp != account.getLastLoginErrorCode()) // contact list needs update
        {
            ret = true;

            final List<String> ids = new ArrayList();
            StringBuilder sb = new StringBuilder();
            List<ContactInfo> unionContactList = unionContact.getContactList();
            if (SysUtil.isDebug()) {
                for (ContactInfo contact : unionContactList) {
                    WxLog.d(TAG + "@contact", "contact.lid=" + contact.getContactId() + ", contact.nick=" + contact.getNickName());
                }
            }
            int toProcessCount = unionContactList.size();
            ContentValues[] contentValues = new ContentValues[toProcessCount];
            for (int i = 0; i < toProcessCount; i++) {
                ContactInfo contact = unionContactList.get(i);
                // Entries that are null or have no id are skipped. Their slot in contentValues
                // stays null, and they are not added to ids.
                if (null == contact || null == contact.getContactId()) {
                    continue;
                }
                String cntId = contact.getContactId();
                // Ids passing isCnTaobaoUserId are converted with tbIdToHupanId and written back
                // into the ContactInfo, so the cache, ids and the reply entry all use the
                // converted form.
                if (AccountUtils.isCnTaobaoUserId(cntId)) {
                    cntId = AccountUtils.tbIdToHupanId(cntId);
                }
                contact.setContactId(cntId);
                Contact cnt = contactManager.getOrCreateContact(cntId, contact.getNickName());
                // A non-empty nickname that differs from the cached name replaces it and
                // regenerates the spell fields. Otherwise, spell is generated only when short
                // pinyins are missing.
                if (!TextUtils.isEmpty(contact.getNickName()) && !contact.getNickName().equals(cnt.getUserName())) {
                    cnt.setUserName(contact.getNickName());
                    cnt.generateSpell();
                }
                if (cnt.getShortPinyins() == null) {
                    cnt.generateSpell();
                }
                cnt.setGroupId(contact.getGroupId());

                // Every listed contact is marked as a friend, whatever type it had before.
                contactManager.updateContactType(cnt, ContactsCache.TYPE_FRIEND);
                if (TextUtils.isEmpty(cnt.getAvatarPath())) {
                    sb.append(cntId).append(",");
                }
                // A message receive flag already known to the cache for this lid is copied onto
                // the contact.
                if (contactManager.getMsgRecFlags() != null && contactManager.getMsgRecFlags().containsKey(cnt.getLid())) {
                    cnt.setMsgRecFlag((Integer) contactManager.getMsgRecFlags().get(cnt.getLid()));
                }
                contentValues[i] = cnt.getContentValues();
                ids.add(cntId);
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG + "@contact", "ids.add(cntId):" + cntId);
                }

            }
            // ContactSyncTask is built and executed on the main thread with the list of ids. The
            // timestamp below is cached at once, before the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    ContactSyncTask contactSyncTask = new ContactSyncTask(account,ids,contactManager, listener);
                    contactSyncTask.execute();
                }
            });

            account.setServerTimeCache(timeStamp);
        } else if (IMChannel.DEBUG) {
            WxLog.d(TAG + "@contact", "timeStamp == account.getWwContactTimeStamp(),,return false!No UPDATE!");
        }
        return ret;
    }
}
