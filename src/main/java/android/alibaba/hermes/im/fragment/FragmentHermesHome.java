/*
 * Messenger home screen that holds two pages, the conversation list and the contact list, in a
 * ViewPager kept in step with a RadioGroup and a TabLayout. It checks the account login state on
 * resume and on rotation, and shows an inflated sign-in view when no account is signed in.
 * onCreateView registers an IM connection listener whose disconnect and reconnect events become
 * handler messages. Those messages update the login-notice flag or, while the fragment is showing,
 * open the login screen, and onDestroy removes the listener. Resume and pause are passed by hand
 * to the page currently shown, and hiding is passed to every page.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.atm.AtmLogStatusChangeListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.intl.android.graphics.widget.ViewPagerNoCrash;

import java.util.ArrayList;

public class FragmentHermesHome extends FragmentMaterialParentBase implements View.OnClickListener {

    /**
     * Root view from initBodyControl, which showLoginUI searches for the inflated sign-in views.
     */
    protected View mViewHermesHome;
    protected RadioGroup mRadioGroup;
    protected ViewPagerNoCrash mViewPager;

    protected TabPagerAdapter mAdapterTabPager;
    protected Handler mAtmHandler;
    private ImConnectionListener mAtmConnectionListener;
    /**
     * Set false by a login message and true by a cancel message, reset false in onPause, and
     * passed to showAtmLoginDialog in onResume.
     */
    protected boolean mHasShowLoginNotice;

    /**
     * Message codes for mAtmHandler, and the handler callback declines any other code.
     */
    private final int MSG_ATM_LOGOUT = 1001;
    private final int MSG_ATM_LOGIN = 1002;
    private final int MSG_ATM_CANCEL_LOGIN = 1003;

    /**
     * Last selected page index, written by onPageSelected and read by the deferred tab setup to
     * reselect the same tab.
     */
    private int mCurrentPagerItem = 0;
    // 未登录的
    protected View mViewGroupSignIn;
    /**
     * Stays null until initBodyControl runs, and isSignInStatus does nothing while it is null.
     */
    protected ViewStub mViewStubSignIn;
    // 标志当前fragment是否显示
    protected boolean mIfCurrentFragShow;
    /**
     * Chooses both the content layout and whether the head is built inside the fragment.
     */
    protected boolean isMaterialDesignStyle = true;
    protected TabLayout mTabLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, before onCreateView registers the connection listener.
        HermesManager.initAtmModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRet = super.onCreateView(inflater, container, savedInstanceState);
        // Each call builds a new handler and listener, and onDestroy removes the last listener
        // registered.
        registerObserverAtmStatus();
        return viewRet;
    }

    @Override
    public void initHeadControl(View view) {
        super.initHeadControl(view);
        // Seller-style apps hide the toolbar.
        if(HermesConstants.isSellerAppStyle()){
            if(mToolbar != null)
                mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);
        mViewHermesHome = rootView;

        mRadioGroup = (RadioGroup)rootView.findViewById(R.id.id_toggle_title_button);
        if(mRadioGroup != null) {
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The radio buttons map to pages by id, first button to page 0 and second to
                    // page 1. Setting the page fires onPageSelected, which checks the button
                    // again. Checking a button that is already checked fires no further change, so
                    // the two listeners do not loop.
                    if (i == R.id.id_btn_one_atm_contacts) {
                        mViewPager.setCurrentItem(0);
                    } else if (i == R.id.id_btn_two_atm_contacts) {
                        mViewPager.setCurrentItem(1);
                    }
                    showAtmLoginDialog(false);
                }
            });
        }

        mAdapterTabPager = new TabPagerAdapter(getChildFragmentManager(), mAppBarLayout);
        mViewPager = (ViewPagerNoCrash)rootView.findViewById(R.id.id_view_pager_frag_atm_contacts);
        mViewPager.setAdapter(mAdapterTabPager);
        // 给fragment设置自己的内边距
        if(HermesConstants.isSellerAppStyle()){
            RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.main_content);
            // Seller style reserves 48 dp, converted to pixels for this screen, at the bottom of
            // main_content.
            rl.setPadding(0,0,0,DensityUtil.dip2px(getActivity(), 48));
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stored so that the deferred tab setup reselects this page.
                mCurrentPagerItem = i;
                switch (i) {
                    // 聊天界面 和 联系人
                    case 0:
                        // mViewPager会切换页面置为原状
                        if(mRadioGroup != null)
                            ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
                        // tracker我们的消息
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Messengerchatlist", "Chattab", "", 0);
                        // The page's onResume is called directly on every switch, so its resume
                        // work runs each time it is shown, even though the pager keeps the
                        // fragment itself alive.
                        mAdapterTabPager.getItem(0).onResume();
                        break;
                    case 1:
                        if(mRadioGroup != null)
                            ((RadioButton)mRadioGroup.getChildAt(1)).setChecked(true);
                        // tracker我们的联系人
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Contacts", "Contactstab", "", 0);
                        mAdapterTabPager.getItem(1).onResume();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 未登录的 Stub view 的View
        mViewStubSignIn = (ViewStub) rootView.findViewById(R.id.id_stubview_fragment_hermes_conversation);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        mTabLayout     = (TabLayout) rootView.findViewById(R.id.tabs);
        if(mTabLayout        != null){
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.messenger_chatlist_title)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.messenger_contacts_title)));
            // Both tabs are added at once, and setupWithViewPager runs later from the message
            // queue. It rebuilds the tabs from the adapter's page titles, then the tab for
            // mCurrentPagerItem is selected so that the highlight matches the pager.
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.getTabAt(mCurrentPagerItem).select();
                }
            });
        }
        // On tablets the tabs are centred instead of filling the width.
        if (ScreenSizeUtil.isPad()) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is passed to the pages, and becoming visible again is not passed on.
        for(int i = 0; i < mAdapterTabPager.getCount();++i){
            Fragment f = mAdapterTabPager.getItem(i);
            if(f != null && hidden) {
                f.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Adapter over a fixed list of two fragments, conversation at 0 and contacts at 1, built once
     * in the constructor with the app bar and the style flag. The titles follow the same order.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> mListTitles= null;
        private final ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm, AppBarLayout appBarLayout) {
            super(fm);
            mListTitles = new ArrayList<String>();
            initDataFragment(appBarLayout);
        }

        public void initDataFragment(AppBarLayout appBarLayout) {
            FragmentConversation fragConversation = new FragmentConversation();
            fragConversation.setAppBarLayout(appBarLayout);
            fragConversation.setMaterialStyle(isMaterialDesignStyle);
            mListFragments.add(fragConversation);

            FragmentContacts fragContact = new FragmentContacts();
            fragContact.setAppBarLayout(appBarLayout);
            fragContact.setMaterialStyle(isMaterialDesignStyle);
            mListFragments.add(fragContact);

            mListTitles.add(getString(R.string.messenger_chatlist_title));
            mListTitles.add(getString(R.string.messenger_contacts_title));
        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, and the outer fragment relies on
            // this to pass onResume, onPause and onHiddenChanged through getItem.
            return mListFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and instantiate them again.
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            final Fragment fragment = (Fragment) super.instantiateItem(container, i);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be 0 or 1, and any other value throws IndexOutOfBoundsException.
            return mListTitles.get(position);
        }
    }

    @Override
    public int getLayoutContent() {
        return isMaterialDesignStyle ? R.layout.fragment_hermes_home_material : R.layout.fragment_hermes_home;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }

    @Override
    public boolean isNeedInitHeadInFragment() {
        return isMaterialDesignStyle;
    }

    @Override
    public void onScreenRotate(int orientation) {
        super.onScreenRotate(orientation);
        // After rotation the head is rebuilt, and the sign-in view is shown or hidden again for
        // the current login state.
        initHeadControl(mFragmentView);
        isSignInStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets and landscape phones get centred tabs, and portrait phones get tabs that fill
        // the width. For example, a phone rotated to landscape switches to GRAVITY_CENTER, and
        // rotated back it returns to GRAVITY_FILL.
        if (ScreenSizeUtil.isPad() || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_title);
    }

    // 处理登录状态的消息
    private void registerObserverAtmStatus() {
        // Created without a Looper, the handler is bound to the thread that runs onCreateView,
        // which is the main thread, so the connection events are handled there. Returning false
        // for unknown codes leaves them unhandled by this callback.
        mAtmHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == MSG_ATM_LOGOUT) {
                    // A logout opens the login screen only while mIfCurrentFragShow is set, that
                    // is, after a signed-in onResume and before onPause.
                    if (mIfCurrentFragShow) {
                        AliSourcingHermesRouteImpl.getInstance().startLoginActivity(getActivity(), false);
                    }
                } else if (message.what == MSG_ATM_LOGIN) {
                    mHasShowLoginNotice = false;
                } else if (message.what == MSG_ATM_CANCEL_LOGIN) {
                    mHasShowLoginNotice = true;
                } else {
                    return false;
                }
                return true;
            }
        });

        // Turns the three login events into handler messages, and onAtmLogout sends nothing when
        // its flag is false.
        final AtmLogStatusChangeListener atmListener = new AtmLogStatusChangeListener() {
            @Override
            public void onAtmLogin() {
                Message message = mAtmHandler.obtainMessage(MSG_ATM_LOGIN);
                mAtmHandler.sendMessage(message);
            }

            @Override
            public void onAtmLogout(boolean login) {
                LogUtil.d("atm_login", "onAtmLogout");
                if (login) {
                    Message message = mAtmHandler.obtainMessage(MSG_ATM_LOGOUT);
                    mAtmHandler.sendMessage(message);
                }
            }

            @Override
            public void onCancelLogin() {
                Message message = mAtmHandler.obtainMessage(MSG_ATM_CANCEL_LOGIN);
                mAtmHandler.sendMessage(message);
            }
        };
        // The IM service reports the login state as ActivityAtmBase reads it: a dropped connection
        // is a logout, a restored one a login. A view built again replaces the earlier listener.
        ImContext.getInstance().getImService().unregisterConnectionListener(mAtmConnectionListener);
        // Reconnecting is ignored, so only the disconnect and the completed reconnect change
        // state.
        mAtmConnectionListener = new ImConnectionListener() {
            @Override
            public void onDisconnect(int code, String info) {
                atmListener.onAtmLogout(true);
            }

            @Override
            public void onReConnecting() {
            }

            @Override
            public void onReConnected() {
                atmListener.onAtmLogin();
            }
        };
        ImContext.getInstance().getImService().registerConnectionListener(mAtmConnectionListener);
        LogUtil.d("atm_login", "addAtmLogStatusChangeListener" + FragmentHermesHome.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只有为当前活动的tab时才调用的ResumeX
        String lastTag = AppCacheSharedPreferences.getCacheString(getActivity(), "current_tab_id");
        // Resume work runs only when this fragment's tag equals the cached current tab id, or when
        // isParentSecondary is set. For example, with no cached id and isParentSecondary false,
        // nothing below runs, so no page is resumed and mIfCurrentFragShow stays false.
        if ((TextUtils.isEmpty(lastTag) || !lastTag.equals(getTag())) && !isParentSecondary) {
            return;
        }
        // 判断是否是Alibaba账号
        isSignInStatus();
        // Without a signed-in account the method stops after the sign-in check, so the current
        // page is not resumed.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            return;
        }
        if(mAdapterTabPager != null && mViewPager != null) {
            Fragment f = mAdapterTabPager.getItem(mViewPager.getCurrentItem());
            if (f != null)
                f.onResume();
        }
        mIfCurrentFragShow = true;
        showAtmLoginDialog(mHasShowLoginNotice);
        // 按缓存的配置显示通知组件
        String widgetVis = AppCacheSharedPreferences.getCacheString(getActivity(), "_config_notification_widget");
        if(!TextUtils.isEmpty(widgetVis) && Boolean.parseBoolean(widgetVis)){
            HermesManager.displayWidgetSettings(Boolean.parseBoolean(widgetVis), false);
        }
    }

    private void showAtmLoginDialog(boolean ifShowLoginNotice) {
    }

    // 判断用户是否已经登录，并切换登录界面
    private void isSignInStatus(){
        if(mViewStubSignIn == null)
            return;
        boolean isBuyerSign = true;
        // Seller style asks HermesSellerExt, and when no seller extension exists the user counts
        // as signed in.
        if(HermesConstants.isSellerAppStyle()){
            if(HermesSellerExt.getInstance() != null)
                isBuyerSign = HermesSellerExt.getInstance().isIcbuAccountLogin();
        }else{
            isBuyerSign = MemberInterface.getInstance().hasAccountLogin();
        }
        if (!isBuyerSign) {
            showLoginUI();
            return;
        }
        // Hiding the stub after inflation also hides the inflated sign-in view, because a ViewStub
        // passes visibility on to the view it became.
        mViewStubSignIn.setVisibility(View.GONE);
        if(mTabLayout != null)
            mTabLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginUI(){
        // The stub is inflated only once, and a non-null mViewGroupSignIn marks it as already
        // inflated. The sign-in button is wired to this fragment's onClick.
        if(mViewGroupSignIn == null && mViewHermesHome != null){
            mViewStubSignIn.inflate();
            mViewGroupSignIn = mViewHermesHome.findViewById(R.id.id_signin_group_hermes);
            mViewHermesHome.findViewById(R.id.id_btn_signin_view_signin_hermes).setOnClickListener(this);
        }
        mViewStubSignIn.setVisibility(View.VISIBLE);

        if(mTabLayout != null)
            mTabLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // In seller style the account is bound through the seller extension, otherwise the member
        // login page opens. The click is tracked in both cases.
        if(viewId == R.id.id_btn_signin_view_signin_hermes){
            if(HermesConstants.isSellerAppStyle()){
                if(HermesSellerExt.getInstance() != null)
                    HermesSellerExt.getInstance().bindIcbuAccount(getActivity());
            }else {
                MemberInterface.getInstance().jumpToPageMemberLogin(getActivity(), "");
            }
            // tracker我们的登录点击
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Messengerchatlist", "Signin", "", 0);
        }
    }

    @Override
    public void onPause() {
        // Both flags are cleared before the pause is passed on, so a logout arriving while paused
        // does not open the login screen. The current page is paused to match the resume passed to
        // it in onResume.
        mIfCurrentFragShow = false;
        mHasShowLoginNotice = false;
        if(mAdapterTabPager != null && mViewPager != null) {
            Fragment f = mAdapterTabPager.getItem(mViewPager.getCurrentItem());
            if(f != null)
                f.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("atm_login", "removeAtmLogStatusChangeListener" + FragmentHermesHome.class.getSimpleName());
        // Removes the listener registered in registerObserverAtmStatus so that the IM service no
        // longer calls into this fragment.
        ImContext.getInstance().getImService().unregisterConnectionListener(mAtmConnectionListener);
        super.onDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call and reused for later calls.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("MessengerHome");
        }
        return mPageTrackInfo;
    }
}
