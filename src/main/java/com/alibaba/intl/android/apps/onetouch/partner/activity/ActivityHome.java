/*
 * Hosts the main screen: four tabs, each keeping one fragment tagged with the tab's name. onCreate
 * builds the tabs and hands the starting name to selectTab, which turns it into a TabLayout
 * selection; the listener then calls showTab to hide the other fragments and show or create the
 * chosen one. mCurrentTab records the shown tab, survives recreation through the saved state, and
 * onNewIntent can change it later.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.hermes.im.fragment.FragmentConversation;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentDashboard;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentHomePage;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;

/**
 * 首页：底部标签切换首页、消息、数据看板和我的
 * <p>
 * The "_name_target_tab" extra picks the tab to show ("home", "messenger", "dashboard", "my");
 * without it the home tab shows. With nobody signed in, the sign-in page opens instead, with this
 * page as its target.
 */
public class ActivityHome extends ActivityParentBase implements TabLayout.OnTabSelectedListener,
        FragmentDashboard.FragmentDashboardSupport {

    public static final String TAB_HOME = "home";
    public static final String TAB_MESSENGER = "messenger";
    public static final String TAB_DASHBOARD = "dashboard";
    public static final String TAB_MY = "my";

    /**
     * TABS and TAB_TITLES are parallel by index, and a name's index in TABS is its tab's position
     * in the TabLayout, so a new tab goes into both at the same place.
     */
    private static final String[] TABS = {TAB_HOME, TAB_MESSENGER, TAB_DASHBOARD, TAB_MY};
    private static final int[] TAB_TITLES = {R.string.otp_home_tab_home, R.string.otp_home_tab_messenger,
            R.string.otp_home_tab_dashboard, R.string.otp_home_tab_my};

    private static final String _STATE_CURRENT_TAB = "_state_current_tab";

    private TabLayout mTabLayout;
    private String mCurrentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the page; returning skips building views for
        // it.
        if (isFinishing()) {
            return;
        }
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            Intent intent = new Intent(this, ActivityMemberSignIn.class);
            intent.putExtra("_name_sign_in_target", ActivityHome.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        mTabLayout = (TabLayout) findViewById(R.id.id_tabs_activity_home);
        for (int i = 0; i < TABS.length; i++) {
            // Added unselected and before the listener is registered, so building the tabs shows
            // no fragment; the first one appears only through selectTab below.
            mTabLayout.addTab(mTabLayout.newTab().setText(TAB_TITLES[i]).setTag(TABS[i]), false);
        }
        mTabLayout.addOnTabSelectedListener(this);

        // After recreation the saved tab wins over the intent's extra; a null from either falls to
        // the home tab in selectTab.
        String tab = savedInstanceState != null ? savedInstanceState.getString(_STATE_CURRENT_TAB)
                : getIntent().getStringExtra("_name_target_tab");
        selectTab(tab);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new extras. An empty tab keeps the current one
        // instead of jumping home; mTabLayout is null when onCreate returned early.
        setIntent(intent);
        String tab = intent.getStringExtra("_name_target_tab");
        if (mTabLayout != null && !TextUtils.isEmpty(tab)) {
            selectTab(tab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(_STATE_CURRENT_TAB, mCurrentTab);
    }

    /**
     * An unknown or empty name selects the home tab.
     */
    public void selectTab(String tab) {
        // There is no break, but the names are distinct, so at most one matches; null matches none
        // and gives index 0.
        int index = 0;
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tab)) {
                index = i;
            }
        }
        TabLayout.Tab target = mTabLayout.getTabAt(index);
        // select() on a tab already selected reports onTabReselected, which does nothing here, so
        // showTab is called directly; otherwise onTabSelected calls it.
        if (target.isSelected()) {
            showTab(TABS[index]);
        } else {
            target.select();
        }
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab((String) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Each tab's fragment is made once and kept; switching hides the shown one and shows the other.
     */
    private void showTab(String tab) {
        // Returns early only when the tab is current and its fragment exists. After recreation
        // mCurrentTab starts null, so restored fragments are hidden or shown again rather than a
        // second copy being added under the same tag.
        if (TextUtils.equals(tab, mCurrentTab) && getSupportFragmentManager().findFragmentByTag(tab) != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String name : TABS) {
            Fragment shown = fm.findFragmentByTag(name);
            if (shown != null && !name.equals(tab)) {
                ft.hide(shown);
            }
        }
        Fragment fragment = fm.findFragmentByTag(tab);
        if (fragment == null) {
            ft.add(R.id.id_content_activity_home, createTabFragment(tab), tab);
        } else {
            ft.show(fragment);
        }
        // Unlike commit, this does not throw when the state has already been saved; the
        // transaction runs later, while mCurrentTab changes at once.
        ft.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    private Fragment createTabFragment(String tab) {
        // Any name other than these three falls through to the home page fragment.
        if (TAB_MESSENGER.equals(tab)) {
            return new FragmentConversation();
        } else if (TAB_DASHBOARD.equals(tab)) {
            return new FragmentDashboard();
        } else if (TAB_MY.equals(tab)) {
            return new FragmentMyOneTouch();
        }
        return new FragmentHomePage();
    }

    @Override
    public void onEmployeeItemClick(DashboardData.EmployeeItem employeeItem) {
        // Same launch as ActivityDashBoard's: the employee travels under "dashboardSubAccount" to
        // ActivityChildDashBoard.
        Intent intent = new Intent();
        intent.setClass(this, ActivityChildDashBoard.class);
        intent.putExtra("dashboardSubAccount", employeeItem);
        startActivity(intent);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Home", "C01", "a271y.8057661");
        }
        return mPageTrackInfo;
    }
}
