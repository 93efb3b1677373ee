/*
 * Shows the home screen as one vertical list built from a HomeData object, and reloads it on
 * pull-down, on the host's refresh call, on every resume and whenever the push-message content URI
 * changes. On activity creation, a copy cached in private SharedPreferences is bound first, so the
 * list fills before the network answers. HomeDataLoadTask then fetches fresh data, binds it, stops
 * the spinner and overwrites the cache. getContentDisplayList flattens the nested HomeData into
 * typed rows that AdapterHome renders. The showProgress flag, shared by the lifecycle methods,
 * bindHomeData and the task, decides whether a blocking loading control appears while a fetch
 * runs.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.adapter.AdapterHome;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeContentBean;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeContentDisplay;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeContentListBean;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeManager;
import unnamed.FragmentAsyncTask;
import unnamed.JsonNodeMapper;

/**
 * 首页。
 */
public class FragmentHomePage extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 推送消息数据观察者
     */
    private ContentObserver         mPushObserver;

    /**
     * Last data bound to the list; it is replaced only by a non-null result, so a failed fetch
     * leaves the previous rows on screen.
     */
    private HomeData                mHomeData;
    private AdapterHome             mAdapterHome;
    private RecyclerViewExtended    mHomeList;
    /**
     * Created in onCreate, before onCreateView registers the observer that needs it, so
     * push-change callbacks are posted through this handler instead of arriving on the content
     * resolver's binder thread.
     */
    private Handler                 mHandler;

    /**
     * When true, showLoading puts up the full loading control; it starts true for a first load
     * with no cache, is cleared after cached data is shown and on every resume, and bindHomeData
     * sets it back to true after each bind.
     */
    private boolean                 showProgress        = true;

    /**
     * 下拉刷新布局.
     */
    private SwipeRefreshLayout      srl_home;

    private View                    mRootView;

    /**
     * Menu entries per menu row; getContentDisplayList cuts data.menu into rows of this width.
     */
    private static int              _FEATURE_COLUMN_NUM = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        mRootView = view;

        srl_home = (SwipeRefreshLayout) view.findViewById(R.id.srl_home);
        srl_home.setColorSchemeResources(R.color.color_standard_B1_5);
        srl_home.setOnRefreshListener(this);

        mHomeList = (RecyclerViewExtended) view.findViewById(R.id.id_home_list);
        mAdapterHome = new AdapterHome(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mHomeList.setLayoutManager(layoutManager);
        mHomeList.setAdapter(mAdapterHome);
        mHomeList.setItemAnimator(new DefaultItemAnimator());

        // The anonymous decoration overrides nothing, so it adds no offsets or drawing; the gaps
        // between sections come from divider rows instead.
        mHomeList.addItemDecoration(new RecyclerView.ItemDecoration() {
        });

        // Registered here and removed in onDestroyView, so the observer lives as long as the view.
        registerPushObserver();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps push changes from starting fetches for a view that is
        // being destroyed.
        unregisterPushObserver();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cache is bound before the fetch starts so the last known content shows at once;
        // showProgress is cleared after bindHomeData because that method sets it to true, which
        // would put a loading control over content already on screen.
        HomeData cachedData = getCachedHomeData();
        if (null != cachedData) {
            bindHomeData(cachedData);
            showProgress = false;
        }

        // Fetches whether or not a cache existed, so cached rows are replaced when the network
        // result arrives.
        asyncGetHomData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each return to the screen, with showProgress false so the visible list is
        // not covered by a loading control.
        showProgress = false;
        asyncGetHomData();
    }

    /**
     * 注册推送监听.
     */
    private void registerPushObserver() {
        // The null check makes repeated calls register only one observer; unregisterPushObserver
        // resets the field so a recreated view registers again.
        if (mPushObserver == null) {
            mPushObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);

                    /* 刷新首页数据 */
                    asyncGetHomData();
                }
            };
            // notifyForDescendants is false, so only changes announced on exactly this URI trigger
            // a refetch.
            getActivity().getContentResolver().registerContentObserver(HermesConstants.ContentUri._URI_PUSH_MESSAGE, false,
                                                                       mPushObserver);
        }
    }

    /**
     * 反注册推送监听.
     */
    private void unregisterPushObserver() {
        if (mPushObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mPushObserver);
            mPushObserver = null;
        }
    }

    private void bindHomeData(HomeData data) {
        // Set even for a null result, so a later fetch from a push change or pull-down shows the
        // loading control unless the swipe spinner is already visible.
        showProgress = true;
        if (null != data) {
            mHomeData = data;
            mAdapterHome.setArrayList(getContentDisplayList(mHomeData));
        }
    }

    /**
     * Returns null only for null data; otherwise the list always starts with a header row and
     * always holds the two divider rows around the optional banner, even when every section is
     * empty.
     */
    private ArrayList<HomeContentDisplay> getContentDisplayList(HomeData data) {
        if (data == null) {
            return null;
        }

        ArrayList<HomeContentDisplay> displayList = new ArrayList<>();
        HomeContentDisplay display;

        display = new HomeContentDisplay();
        display.itemType = HomeContentDisplay.HOME_HEADER_TYPE;
        displayList.add(display);

        // Messages
        if (null != data.message && data.message.size() > 0) {
            for (HomeData.MessageInfo info : data.message) {
                display = new HomeContentDisplay();
                display.itemType = HomeContentDisplay.HOME_MESSAGE_TYPE;
                display.messageInfo = info;
                displayList.add(display);
            }
        }

        // menu 每行_FEATURE_COLUMN_NUM个菜单
        if (null != data.menu && data.menu.size() > 0) {
            // Rounds up: 10 entries give 10 / 4 = 2 full rows plus one for the remainder of 2, so
            // three rows of 4, 4 and 2; 8 entries give exactly 2 rows.
            int menuRowCount = data.menu.size() / _FEATURE_COLUMN_NUM;
            if (data.menu.size() % _FEATURE_COLUMN_NUM != 0) {
                menuRowCount++;
            }

            for (int i = 0; i < menuRowCount; i++) {
                display = new HomeContentDisplay();
                display.itemType = HomeContentDisplay.HOME_MENU_TYPE;

                int startColIndex = i * _FEATURE_COLUMN_NUM;
                List<HomeData.MenuInfo> menuInfos = new ArrayList<>();
                for (int j = 0; j < _FEATURE_COLUMN_NUM; j++) {
                    // The bounds check lets the last row hold fewer entries instead of reading
                    // past the end of data.menu.
                    if (startColIndex + j < data.menu.size()) {
                        menuInfos.add(data.menu.get(startColIndex + j));
                    }
                }

                display.menuInfos = menuInfos;
                displayList.add(display);
            }
        }

        // spacer
        display = new HomeContentDisplay();
        display.itemType = HomeContentDisplay.HOME_DIVIDER_TYPE;
        displayList.add(display);

        // banner
        if (null != data.banner && data.banner.items.size() > 0) {
            display = new HomeContentDisplay();
            display.itemType = HomeContentDisplay.HOME_BANNER_TYPE;
            display.banner = data.banner;
            displayList.add(display);
        }

        // spacer
        display = new HomeContentDisplay();
        display.itemType = HomeContentDisplay.HOME_DIVIDER_TYPE;
        displayList.add(display);

        // content
        if (null != data.content && data.content.size() > 0) {
            // Each group becomes a title row carrying the group's own action and login flag, then
            // one row per entry, then a divider row.
            for (HomeContentBean contentBean : data.content) {

                display = new HomeContentDisplay();
                display.itemType = HomeContentDisplay.HOME_CONTENT_TITLE_TYPE;
                display.title = contentBean.title;
                display.needAutoLogin = contentBean.needAutoLogin;
                display.action = contentBean.action;
                display.actionType = contentBean.actionType;
                displayList.add(display);

                final int size = contentBean.contentList.size();
                int index = 1;
                for (HomeContentListBean contentListBean : contentBean.contentList) {
                    display = new HomeContentDisplay();
                    display.itemType = HomeContentDisplay.HOME_CONTENT_TYPE;
                    display.abstracts = contentListBean.abstracts;
                    display.gmtCreate = contentListBean.gmtCreate;
                    display.thumbnailPic = contentListBean.thumbnailPic;
                    display.needAutoLogin = contentListBean.needAutoLogin;
                    display.action = contentListBean.action;
                    display.actionType = contentListBean.actionType;
                    display.mediaType = contentListBean.mediaType;

                    // Only the group's last entry loses its divider: with 3 entries, index runs 1,
                    // 2, 3 and only 3 equals size, since the divider row that follows separates
                    // the groups.
                    if (index == size) {
                        display.needDivider = false;
                    }
                    index++;

                    displayList.add(display);
                }

                display = new HomeContentDisplay();
                display.itemType = HomeContentDisplay.HOME_DIVIDER_TYPE;
                displayList.add(display);
            }
        }


        return displayList;
    }

    private HomeData getCachedHomeData() {
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(),
                                                                           Context.MODE_PRIVATE);
        // The cache is Base64-encoded JSON under one key, in a preferences file named after the
        // package; a missing or empty value gives null.
        String cachedData = preferences.getString("_sp_home_data", null);
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                // Any decode or parse failure is printed and the method falls through to null, so
                // a corrupt cache only means no early content.
                String decoded = new String(Base64.decode(cachedData.getBytes(), Base64.DEFAULT));
                return JsonNodeMapper.toObject(decoded, HomeData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void cacheHomeData(HomeData data) {
        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(),
                                                                           Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            // The reverse of getCachedHomeData; commit writes synchronously, and any failure is
            // printed and leaves the earlier cache in place.
            String jsonData = JsonNodeMapper.toJsonString(data);
            String encoded = new String(Base64.encode(jsonData.getBytes(), Base64.DEFAULT));
            editor.putString("_sp_home_data", encoded);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取首页数据
     */
    private void asyncGetHomData() {
        // Offline, no task runs, but the spinner is still stopped and the network-unavailable view
        // is shown, so a pull-down does not spin forever. The execute argument is not read by
        // fetchHomeData.
        if (isNetworkConnected()) {
            new HomeDataLoadTask(this).execute(2);
        } else {
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onRefresh() {
        asyncGetHomData();
    }

    public void jumpToUrl(String url, String activityId) {

        // Normalised to "" so saveActivityId and PageTrackInfo never get null.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }

        if (TextUtils.isEmpty(url)) { // Donothing if url is empty.
            return;
        }

        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {

            // save activityId.
            if (null != getActivity() && getActivity() instanceof ActivityParentBase) {
                ActivityParentBase activity = (ActivityParentBase) getActivity();
                activity.saveActivityId(activityId);
            }

            HybridFacade.getInstance().jump2Url(getContext(), url, "", new PageTrackInfo(url, activityId), null, true,
                                                false, 0, null);
        }
    }

    public void jumpToAuthUrl(String url, String activityId) {

        if (TextUtils.isEmpty(url)) { // Donothing if url is empty.
            return;
        }

        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {

            // save activityId.
            if (null != getActivity() && getActivity() instanceof ActivityParentBase) {
                ActivityParentBase activity = (ActivityParentBase) getActivity();
                // Authenticated jumps clear any saved activity id and also pass "" to
                // PageTrackInfo.
                activity.saveActivityId("");
            }

            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
            // With no logged-in account nothing opens; otherwise the account's access token goes
            // to HybridAuthUtil.
            if (null != accountInfo) {
                new HybridAuthUtil(getContext(), url, accountInfo.accessToken, "",
                                   new PageTrackInfo(url, "")).onPassAuthInfo();
            }
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Skips when a refresh is already showing, so repeated calls do not start parallel
        // fetches; the spinner is switched on by hand because setRefreshing does not fire
        // onRefresh.
        if (!srl_home.isRefreshing()) {
            onRefresh();
            srl_home.setRefreshing(true);
        }
    }

    public void onCompleteLoadAsyncTask() {
        if (null != getActivity()) {
            // Sent after every finished or abandoned load, successful or not, so observers of that
            // URI can re-read message state.
            getActivity().getContentResolver().notifyChange(HermesConstants.ContentUri._URI_MESSAGE_CHANGED, null);
        }

        if (null != srl_home) {
            srl_home.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srl_home.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("Home", "C01", "a271y.8057661");
        }
        return mPageTrackInfo;
    }

    public static class HomeDataLoadTask extends
                                              FragmentAsyncTask<FragmentHomePage, String, Void, HomeData> {

        public HomeDataLoadTask(FragmentHomePage fragmentHomePage) {
            super(fragmentHomePage);
        }

        /**
         * 获取首页数据
         */
        protected HomeData fetchHomeData(FragmentHomePage fragment, String... param) {

            // A HomeManager failure stops the spinner here and returns null, which handleHomeData
            // treats as no new data.
            HomeData resultModel = null;
            try {
                resultModel = HomeManager.getInstance().fetchHomeData();
            } catch (Exception e) {
                e.printStackTrace();
                fragment.onCompleteLoadAsyncTask();
            }
            return resultModel;
        }

        /**
         * 处理首页数据，后续处理，比如缓存数据等等。
         */
        protected void handleHomeData(FragmentHomePage fragment, HomeData result) {
            // Calls the base class's onPostExecute, not this class's override, which would lead
            // straight back here.
            super.onPostExecute(fragment, result);

            if (!fragment.isActivityAvaiable()) {
                return;
            }

            fragment.dismisLoadingControl();
            // A detached fragment only has its spinner stopped; nothing is bound or cached.
            if (fragment.isAdded()) {
                fragment.bindHomeData(result);

                fragment.onCompleteLoadAsyncTask();

                if (null != result) {
                    // Only non-null results are cached, so a failed fetch keeps the last good
                    // copy.
                    fragment.cacheHomeData(result);
                }
            } else {
                fragment.onCompleteLoadAsyncTask();
            }
        }

        protected void showLoading(FragmentHomePage fragment) {
            super.onPreExecute(fragment);

            try {
                // The blocking control appears only while showProgress is set and the swipe
                // spinner is not already visible; exceptions here are printed and the fetch
                // continues.
                if (fragment.showProgress
                    && (fragment.srl_home == null || !fragment.srl_home.isRefreshing())) {
                    fragment.showLoadingControl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected HomeData doInBackground(FragmentHomePage fragment, String... param) {
            return fetchHomeData(fragment, param);
        }

        @Override
        protected void onPreExecute(FragmentHomePage fragment) {
            showLoading(fragment);
        }

        @Override
        protected void onPostExecute(FragmentHomePage fragment, HomeData result) {
            handleHomeData(fragment, result);
        }

    }




}
