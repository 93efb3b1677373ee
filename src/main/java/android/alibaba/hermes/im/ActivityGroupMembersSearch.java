/*
 * Limits contact search to the members of one group. onCreate reads the group id from the intent,
 * and getContactAndGroup fetches that group's members from the server and passes them to
 * notifyList.
 */
package android.alibaba.hermes.im;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组 成员的搜索
 */
public class ActivityGroupMembersSearch extends ActivityContactSearch {

    private String mTargetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle bundle = getIntent().getExtras();
        if (null != bundle) mTargetId = bundle.getString("_target_id");

    }





    @Override
    public void getContactAndGroup() {
        // Each call makes a new list, filled only inside the success callback, so every search
        // load starts empty.
        final List<ImUser> users = new ArrayList<ImUser>();
        ImContext.getInstance().getContactsService().getTribeMembersFromServer(mTargetId, new ImCallback() {
            @Override
            public void onSuccess(Object result) {
                // An unchecked cast routes the raw result to the typed overload.
                onSuccess((List) result);
            }

            public void onSuccess(List<ImUser> list) {

                users.addAll(list);
                notifyList(users);
            }

            @Override
            public void onError(Throwable error, String message) {

            }
        });
    }
}
