/*
 * Shows a paged, pull-to-refresh list of push notifications for one message group, and marks them
 * read when opened or all at once from the menu. loadFromNet starts NotificationListTask, which
 * fetches a page for messageGroup using mPageIndex and mPageSize. finishLoad then passes the
 * result to bindData, emptyView or the load-more rollback. Load-more raises mPageIndex first, and
 * the offline and empty paths lower it again. messageId and messageType hold the last clicked item
 * and feed readOneTouchMessage, which both the item click and the read-all confirmation call.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.push.PushCenter;
import android.alibaba.support.push.pojo.PushObject;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterNotificationList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NotificationList;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import unnamed.NoticeApi;
import unnamed.FragmentAsyncTask;

public class FragmentNotificationList extends FragmentParentBase implements
        SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener,
        OnItemClickListener {

    /**
     * Argument key under which newInstance stores the message group.
     */
    private static final String BUNDLE_MESSAGE_GROUP = "messageGroup";

    private View mRootView;

    private View mEmptyView;

    private TextView mEmptyViewText;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected RecyclerViewExtended mPullListView;

    /**
     * Zero-based page number. The request offset is this value times 20, so page 1 starts at item
     * 20.
     */
    public int mPageIndex = 0; // page index starts at 0

    public int mPageSize = 20;

    /**
     * True while a load-more is running. It blocks further load-more, keeps onRefresh from
     * resetting, and makes the task skip the loading control.
     */
    public boolean isUpPulling = false;

    /**
     * Read from the arguments in onCreate, and null if no arguments were set. It is passed to both
     * the list request and the read request.
     */
    private String messageGroup;

    private AdapterNotificationList adapterNotificationList;

    /**
     * Id and type of the last clicked item, sent by readOneTouchMessage and cleared before a
     * read-all.
     */
    private String messageId;
    private String messageType;

    /**
     * The read-all menu item, null until the options menu is created, which is why bindData and
     * emptyView check it first. It is visible only while the adapter has items.
     */
    private MenuItem mReadAllMenu;

    public static FragmentNotificationList newInstance(String messageGroup) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_MESSAGE_GROUP, messageGroup);

        FragmentNotificationList fragment = new FragmentNotificationList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add the read-all item to the host's options menu.
        setHasOptionsMenu(true);

        adapterNotificationList = new AdapterNotificationList(getActivity());
        adapterNotificationList.setOnItemClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            messageGroup = arguments.getString(BUNDLE_MESSAGE_GROUP);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_mark_read, menu);
        mReadAllMenu = menu.findItem(R.id.menu_read);
        // Hidden at creation if nothing has loaded yet.
        mReadAllMenu.setVisible(!adapterNotificationList.isEmpty());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_read == item.getItemId()) {
            // Clears the id and type left from an earlier click, so the read-all request does not
            // carry that item.
            if (!TextUtils.isEmpty(messageId)) {
                messageId = "";
            }
            if (!TextUtils.isEmpty(messageType)) {
                messageType = "";
            }
            showDialogConfirm();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDialogConfirm() {
        DialogConfirm dialog = new DialogConfirm(getActivity());
        dialog.setTextContent(getString(R.string.messenger_plugin_trareadalltoast));
        // The dialog cannot be cancelled, so the user has to pick a button. Only the positive
        // button acts.
        dialog.setCancelable(false);
        dialog.setCancelLabel(getString(R.string.common_cancel));
        dialog.setConfirmLabel(getString(R.string.common_ok));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (adapterNotificationList != null) {
                        // Marks every item read in the adapter first, then sends the read request
                        // for the group.
                        adapterNotificationList.readAll();
                    }
                    readOneTouchMessage();
                }
            }
        });
        dialog.show();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_notification_list, container, false);

        mRootView = root;
        mEmptyView = root.findViewById(R.id.layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPullListView = (RecyclerViewExtended) root.findViewById(R.id.id_notification_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mPullListView.setLayoutManager(layoutManager);
        mPullListView.setAdapter(adapterNotificationList);
        mPullListView.setOnLoadMoreListener(this);
        mPullListView.setItemAnimator(new DefaultItemAnimator());
        mPullListView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

        return root;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load runs for page 0 once the activity exists.
        loadFromNet();
    }


    @Override
    public void onItemClick(final View view, final int position) {
        PushObject pushObject = adapterNotificationList.getItem(position);
        if (pushObject != null) {
            messageType = pushObject.agooMessageType;
            messageId = pushObject.messageId;
            // PushCenter handles the landing. If it returns false, a tip toast is shown and an
            // unread item is reported read here.
            boolean status = PushCenter.getInstance().onLandingMessage(getActivity(), pushObject);
            if (!status) {
                showToastMessage(R.string.notification_desc_tip, Toast.LENGTH_SHORT);
                if (!pushObject.readStatus) {
                    readOneTouchMessage();
                }
            }

            // The item is marked read locally on every click, whether the landing succeeded or
            // not.
            if (!pushObject.readStatus) {
                pushObject.readStatus = true;
                adapterNotificationList.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(final View view, final int position) {
        return false;
    }


    private void readOneTouchMessage() {
        // Uses the stored id, type and group. After a read-all the id and type have been emptied.
        PushMessageUtils.readOneTouchMessage(messageId, messageType, messageGroup);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Starts a refresh only when none is showing, and turns the spinner on because no pull
        // started it.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Determine if you pull up
        if (!this.isUpPulling) {
            // There is no end-of-list flag, so load-more is blocked only while another is running.
            // The page is raised first and rolled back on failure.
            this.isUpPulling = true;
            this.mPageIndex++;
            loadFromNet();
        }
    }

    public void bindData(final NotificationList notificationList) {

        mEmptyView.setVisibility(View.GONE);

        final int loadSize = notificationList.messageList.size();
        // Passes the page, the size and the count received, so the list can decide whether more
        // pages exist.
        mPullListView.onLoadCompletedAction(mPageIndex, mPageSize, loadSize);

        // A page-0 result replaces the list. Later pages are appended.
        if (mPageIndex == 0 && adapterNotificationList != null) {
            adapterNotificationList.removeAll();
        }

        adapterNotificationList.addArrayList(notificationList.messageList);
        // The menu may not exist yet. When it does, it is shown once items are present.
        if (mReadAllMenu != null) {
            mReadAllMenu.setVisible(!adapterNotificationList.isEmpty());
        }
        this.isUpPulling = false;
    }

    /**
     * Reached when a first load or refresh returns nothing. It also hides the read-all item.
     */
    private void emptyView() {
        if (adapterNotificationList != null) {
            adapterNotificationList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
            if (mReadAllMenu != null) {
                mReadAllMenu.setVisible(false);
            }
        }
    }

    public void loadFromNet() {
        if (isNetworkConnected()) {
            new NotificationListTask(this).execute(2, new String[0]);
        } else {
            // Offline during a load-more: undo the page increment and show a load error for that
            // page.
            if (isUpPulling) {
                mPageIndex--;
                isUpPulling = false;
                mPullListView.onLoadError(mPageIndex);
            }
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Hides the swipe spinner after 200 ms, posted on the layout.
     */
    public void onCompleteLoadAsyncTask() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    public static class NotificationListTask extends FragmentAsyncTask {

        public NotificationListTask(FragmentNotificationList fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute(final Object fragment) {
            prepareLoading((FragmentNotificationList) fragment);
        }

        @Override
        protected Object doInBackground(final Object fragment, final Object[] paras) {
            return fetchNotificationList((FragmentNotificationList) fragment,
                    (String[]) paras);
        }

        @Override
        protected void onPostExecute(Object fragment, Object result) {
            finishLoad((FragmentNotificationList) fragment, (NotificationList) result);
        }

        protected void prepareLoading(FragmentNotificationList fragment) {
            super.onPreExecute(fragment);
            if (!fragment.isUpPulling) {
                // The loading control appears only for a request that is not a load-more and that
                // the swipe spinner is not already showing.
                if (fragment.mSwipeRefreshLayout == null
                        || !fragment.mSwipeRefreshLayout.isRefreshing()) {
                    fragment.showLoadingControl();
                }
            }
        }

        protected NotificationList fetchNotificationList(final FragmentNotificationList fragment, final String[] paras) {
            // do network request
            NotificationList result = null;
            try {
                // Requests this group with an offset of the page times 20 and a limit of
                // mPageSize. Any exception returns null.
                result = NoticeApi.getInstance().getNotificationList(fragment.messageGroup, fragment.mPageIndex * 20, fragment.mPageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Stops if the activity is gone, and after dismissing the loading control, also if the
         * fragment is detached. A null or empty result shows the empty view, or only steps the
         * page back when it answers a load-more.
         */
        protected void finishLoad(FragmentNotificationList fragment, NotificationList result) {
            super.onPostExecute(fragment, result);
            // bind notification data
            if (!fragment.isActivityAvaiable()) {
                return;
            }

            fragment.dismisLoadingControl();

            if (!fragment.isAdded()) {
                return;
            }

            if (result != null && result.messageList != null
                    && result.messageList.size() > 0) {
                // bind data
                fragment.bindData(result);
            } else if (fragment.isUpPulling) {
                fragment.mPageIndex--;
                fragment.isUpPulling = false;
                if (result == null) {
                    fragment.mPullListView.onLoadError(fragment.mPageIndex);
                } else {
                    // An empty page: the server has no more, so the list ends.
                    fragment.mPullListView.onLoadCompletedAction(false);
                }
            } else {
                fragment.emptyView();
            }

            // Reached on every path that passed the activity and attach checks, so the spinner
            // stops in each case.
            fragment.onCompleteLoadAsyncTask();
        }

    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // During a load-more a pull only keeps the spinner showing. Otherwise it reloads from
            // page 0, with no footer or end flag to reset.
            if (mSwipeRefreshLayout != null && this.isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                this.mPageIndex = 0;
                this.loadFromNet();
            }
        }
    }


}
