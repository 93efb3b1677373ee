/*
 * Holds the reply to a group-list request so that updateGroups can apply it later. onSuccess and
 * onError always call the CompleteCallBack's onFinish; onSuccess also records the outcome in
 * state. updateGroups then rebuilds the given group list from the saved reply, replaces the
 * account's group-table rows, and records the reply's timestamp as the last sync time.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetWwGroup;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

public class GetGroupsCallback implements IWxCallback {

    private static final String TAG = GetGroupsCallback.class.getSimpleName();

    /**
     * Set only by a successful reply. updateGroups reads it without a check, so it must run only
     * after state is STATE_SUCCESS.
     */
    private ImRspGetWwGroup imRspGetWwGroup;

    /**
     * STATE_INIT until a reply arrives, then STATE_SUCCESS or STATE_FAILED after onSuccess.
     * onError calls onFinish without changing state.
     */
    private CONTACTS_STATE state = CONTACTS_STATE.STATE_INIT;

    private CompleteCallBack callback;

    public CONTACTS_STATE getState() {
        return state;
    }

    public GetGroupsCallback(CompleteCallBack callback) {
        this.callback = callback;
    }
    public void setState(CONTACTS_STATE state) {
        this.state = state;
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onError(final int i, final String s) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        callback.onFinish();

        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "onError code=" + i + " info=" + s);

        }
    }

    @Override
    public void onSuccess(Object... objects) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (objects != null && objects.length == 1) {
            ImRspGetWwGroup rsp = (ImRspGetWwGroup) objects[0];
            // A null element is treated as a failure, the same as a nonzero retcode.
            if (rsp == null || rsp.getRetcode() != 0) {
                state = CONTACTS_STATE.STATE_FAILED;
                callback.onFinish();

                if (IMChannel.DEBUG) {
                    String info;
                    if (rsp != null) {
                        info = "getGroups failed  retCode =" + rsp.getRetcode();
                    } else {
                        info = "getGroups failed ";
                    }
                    WxLog.e(TAG, info);
                }
            } else {
                imRspGetWwGroup = rsp;

                state = CONTACTS_STATE.STATE_SUCCESS;
                callback.onFinish();
            }
        } else {
            state = CONTACTS_STATE.STATE_FAILED;
            callback.onFinish();
            if (IMChannel.DEBUG) {
                WxLog.d(TAG, "failed");
            }
        }
    }

    /**
     * Returns false and changes nothing when the reply's timestamp equals
     * account.getLastLoginErrorSubCode(). Otherwise it returns true and saves the timestamp with
     * setLastSyncTime, even when the reply has no group list.
     */
    public boolean updateGroups(List<IGroup> groupList, ImAccount account) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Context context = IMChannel.getApplication();
        int timeStamp = imRspGetWwGroup.getTimestamp();
        if (timeStamp == account.getLastLoginErrorSubCode()) {
            return false;
        }
        ArrayList<UserGroup> groups = imRspGetWwGroup.getGroupList();
        // A null group list leaves groupList and the group table as they were.
        if (groups != null) {
            groupList.clear();

            for (UserGroup group : groups) {
                // Null entries are skipped, so the list may end shorter than the reply.
                if (group == null) {
                    continue;
                }
                GroupModel groupModel = null;
                groupModel = new GroupModel();

                groupModel.setGroupId(group.getGroupId());
                groupModel.setGroupName(group.getGroupName());
                groupModel.setParentId(group.getParentId());

                groupList.add(groupModel);
            }

            // All group rows for this account are removed before the new set is inserted, so the
            // table ends as a copy of groupList.
            ProviderHelper.deleteValue(context, ContactsConstract.GroupTable.contentUri,
                    account.getWXContext().getID(), null, null);

            // With no usable groups, a single fallback group with id 0 and parent 0 is added, so
            // the table is not left empty by a sync.
            if (groupList.size() == 0) {
                GroupModel groupModel = null;
                groupModel = new GroupModel();

                groupModel.setGroupId(0L);
                groupModel.setGroupName("未分组联系人");
                groupModel.setParentId(0L);

                groupList.add(groupModel);
            }
            ContentValues[] contentValues = new ContentValues[groupList.size()];

            // Conversion and insert hold the lock on groupList against other code that
            // synchronizes on it. The array was sized before the lock, so the list must not change
            // size in between.
            synchronized (groupList) {
                int size = groupList.size();
                for (int i = 0; i < size; i++) {
                    contentValues[i] = ((GroupModel) groupList.get(i)).toContentValues();
                }
                ProviderHelper.bulkInsert(context, ContactsConstract.GroupTable.contentUri,
                        account.getWXContext().getID(), contentValues);
            }
        }

        account.setLastSyncTime(timeStamp);
        return true;
    }
}
