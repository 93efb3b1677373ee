/*
 * Shows the user's group (tribe) contacts in a vertical pull-to-refresh list and opens a chat when
 * a row is tapped. initBodyControl sets up the views and adapter, then starts a first refresh.
 * Each refresh asks the contacts service for all tribe-type users. Lists returned directly and
 * lists delivered through the ImCallback methods both go to onGetTribes, which updates the empty
 * hint, the adapter data and the refresh spinner.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterGroupList;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityGroupContactList extends ActivityParentSecondary implements ImCallback, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private RecyclerViewExtended mListViewGroupList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AdapterGroupList mAdapterGroupList;

    private ContactsService mContactsService;

    private View noGroupHint;

    @Override
    protected void initBodyControl() {


        mAdapterGroupList = new AdapterGroupList(this);
        mAdapterGroupList.setIsMaterialDesign(isMaterialDesign());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_fragment_hermes_groups);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange_theme_primary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListViewGroupList = (RecyclerViewExtended) findViewById(R.id.id_listview_fragment_hermes_groups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListViewGroupList.setLayoutManager(layoutManager);

        noGroupHint = findViewById(R.id.no_group_hint);


        mListViewGroupList.setAdapter(mAdapterGroupList);
        mAdapterGroupList.setOnItemClickListener(this);

        // Must be assigned before onRefresh below, because updateTribes calls listAll on it.
        mContactsService = ImContext.getInstance().getContactsService();

        // Loads the list as soon as the screen is set up rather than waiting for a pull gesture;
        // noGroupHint and the adapter, which onGetTribes needs, are already set by this point.
        onRefresh();

    }

    @Override
    public void onSuccess(Object result) {
        // Routes the untyped callback result to the List overload below through an unchecked cast.
        onSuccess((List) result);
    }

    public void onSuccess(List<ImUser> list) {

        // Copies into a fresh ArrayList so that a null list becomes an empty one, which
        // onGetTribes shows as the no-group hint.
        ArrayList<ImUser> data = new ArrayList<ImUser>();
        if (null != list)
            data.addAll(list);

        onGetTribes(data);
    }

    @Override
    public void onError(Throwable error, String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }





    @Override
    public void onItemClick(View itemView, int position) {
        ImUser imUser = (ImUser) mAdapterGroupList.getItem(position);
        // Opens the contact chat page for the tapped group, passing its id as a string, its
        // profile's full name and the ImUser itself.
        AliSourcingHermesRouteImpl.getInstance().jumpToPageContactChatting(this,String.valueOf(imUser.getId()), imUser.getUserProfile().getFullName(),null,null,true,imUser);
     }

    @Override
    public boolean onItemLongClick(View itemView, int position) {


        return false;
    }

    private void updateTribes() {

        ArrayList<ImUser> result = new ArrayList<ImUser>();
        // Passes this activity as the callback and also uses the returned list, so results can
        // reach onGetTribes both directly and through onSuccess.
        List<ImUser> users = mContactsService.listAll(ImUser.UserType._TYPE_TRIBE, this);
        if (null != users) result.addAll(users);

        onGetTribes(result);



    }



    public void onGetTribes(ArrayList<ImUser> tribeList) {
        // An empty list, including one built from a null service result, shows the hint; a list
        // with any entry hides it.
        if (tribeList.size() == 0) {
            noGroupHint.setVisibility(View.VISIBLE);
        } else {
            noGroupHint.setVisibility(View.GONE);
        }

        mAdapterGroupList.setArrayList(tribeList);

        // Posting puts the spinner stop on the layout's message queue instead of calling it
        // directly, so it runs after the current work finishes, such as a refresh started from
        // initBodyControl.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }




    @Override
    protected int getLayoutContent() {
        return R.layout.activity_group_contact_list;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public void onNavIconLeftClickAction() {

        super.onNavIconLeftClickAction();

        // Records a back-navigation analytics event after the parent class has handled the click.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Back", "", 0);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.group_list_title);
    }

    @Override
    public void onRefresh() {
        updateTribes();
    }
}
