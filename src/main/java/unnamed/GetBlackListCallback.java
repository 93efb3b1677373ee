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
    private int lastTimestamp;
    private ContactManagerImpl2 listener;

    public GetBlackListCallback(ContactsCache contactManager2, ImAccount account2, ContactManagerImpl2 listener2, IWxCallback callback2, int lastTimestamp2) {
        this.contactManager = contactManager2;
        this.account = account2;
        this.lastTimestamp = lastTimestamp2;
        this.listener = listener2;
        this.callback = callback2;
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
            Map allContacts = contactManager.getBlackContactMap();
            List list = new ArrayList();
            for(Object contact : allContacts.values()) {
                ((Contact) contact).setType(0);
                contactManager.updateContact((Contact) contact);
                list.add(contact);
            }
            allContacts.clear();
            Context context = IMChannel.getApplication();
            List arrayList2 = new ArrayList();
            EgoAccount egoAccount = this.account.getWXContext();
            if (blackList != null && blackList.size() > 0) {
                for (int i = 0; i < blackList.size(); i++) {
                    String str = (String) blackList.get(i);
                    Contact contact2 = contactManager.getOrCreateContact(str, null);
                    contactManager.updateContactType(contact2, 5);
                    arrayList2.add(contact2);
                    if (list.contains(contact2)) {
                        list.remove(contact2);
                    }
                }
                if (list.size() > 0) {
                    for (Object contact3 : list) {
                        if (!arrayList2.contains(contact3)) {
                            arrayList2.add(contact3);
                        }
                    }
                }
                ProviderHelper.deleteValue(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), "type=5", null);
                int size = arrayList2.size();
                if (size > 0) {
                    ContentValues[] contentValuesArr = new ContentValues[size];
                    for (int i2 = 0; i2 < size; i2++) {
                        contentValuesArr[i2] = ((Contact) arrayList2.get(i2)).getContentValues();
                    }
                    ProviderHelper.replaceValues(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contentValuesArr);
                }
            } else if (blackList != null && blackList.size() == 0) {
                int size2 = list.size();
                if (size2 > 0) {
                    ContentValues[] contentValuesArr2 = new ContentValues[size2];
                    for (int i3 = 0; i3 < size2; i3++) {
                        Contact contact4 = (Contact) list.get(i3);
                        contentValuesArr2[i3] = contact4.getContentValues();
                        contactManager.updateContactType(contact4, 0);
                    }
                    ProviderHelper.replaceValues(context, ContactsConstract.UserTable.contentUri, egoAccount.getID(), contentValuesArr2);
                }
            }
            // step the timestamp back when the server counts black contacts but none are known locally
            if (!((blackList != null && blackList.size() != 0) || this.lastTimestamp != timestamp || totalCount <= 0 || this.contactManager.getBlackContactMap().size() != 0)) {
                timestamp = timestamp - 1;
            }
            if (this.lastTimestamp != timestamp) {
                this.account.getInternalConfig().setIntPrefs(IMChannel.getApplication(), "black_list_timestamp_new", timestamp);
            }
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
