/*
 * Shows a chat member's business card by hosting a card fragment built from intent extras or from
 * a "profile" route URI. initRuntimeEnv works out the user id, login id, send flags and ImUser,
 * and creates the fragment only if it has an id to show. initBodyControl then places that fragment
 * in the container, and onNewIntent runs both steps again for a new intent. The edit action
 * appears as right nav text outside material design and as a menu item inside it. hideEdit and
 * displayEdit toggle whichever one applies, and both lead to the fragment's edit handler.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentBusinessCard;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.mobileim.channel.util.AccountUtils;

@RouteScheme(scheme_host = "profile")
public class ActivityMemberProfile extends ActivityAtmBase {
    private FragmentBusinessCard mFragmentMemberProfile;
    private PageTrackInfo mPageTrackInfo;
    private boolean isEditDisplay = false;
    private MenuItem mMenuEdit;

    public void onCreate(Bundle savedInstanceState) {
        this.onPageReady();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        String userId = null;
        String loginId = null;
        String sendTargetId = null;
        boolean isSend = false;
        boolean isSendVer = false;
        ImUser imUser = null;
        try {
            // Sets the class loader so the ImUser parcelable extra can be unmarshalled from the
            // bundle.
            getIntent().setExtrasClassLoader(ImUser.class.getClassLoader());
            // A "_target_id" extra selects the bundle path; otherwise only the route URI's loginId
            // query parameter is read, and the user id is derived from it.
            if (getIntent().hasExtra("_target_id")) {
                Bundle bundle = getIntent().getExtras();
                userId = bundle.getString("_target_id");
                loginId = bundle.getString("_account_id");
                sendTargetId = bundle.getString("_send_target_id");
                isSend = bundle.getBoolean("_name_business_card_send", false);
                isSendVer = bundle.getBoolean("_name_business_card_send_ver", false);
                imUser = bundle.getParcelable("_im_user_p");
            } else {
                Uri data = getIntent().getData();
                if (data != null) {
                    loginId = data.getQueryParameter("loginId");
                    userId = AccountUtils.addEnAliIntPrefix(loginId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to the ImUser's id when no target id came with the intent.
        if (TextUtils.isEmpty(userId) && imUser != null) {
            userId = imUser.getId();
        }

        // The activity finishes only when both ids are empty, for example a profile URI with no
        // loginId; the fragment then stays null and initBodyControl adds nothing.
        if (TextUtils.isEmpty(loginId)
                && TextUtils.isEmpty(userId)) {
            // 用户名和用户id都为空
            finishActivity();
        } else {
            mFragmentMemberProfile = FragmentBusinessCard.newInstance(userId, loginId, isSend, isSendVer, sendTargetId, imUser);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        if (mFragmentMemberProfile != null) {
            // Uses replace rather than add, so a repeat from onNewIntent swaps the card in the
            // container instead of stacking a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.id_member_profile_container, mFragmentMemberProfile).commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent must be stored first, because initRuntimeEnv reads getIntent() and would
        // otherwise parse the intent that started the activity.
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    public String getPerformancePageName() {
        return "BusinessCard";
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_chatlist_lastbusiness);
    }

    protected int getLayoutContent() {
        return R.layout.activity_hermes_im_member_profile;
    }

    /**
     * The right text is the edit action outside material design; material design has the menu item.
     */
    @Override
    public boolean isNeedNavTextRight() {
        return !isMaterialDesign();
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.hermes_business_card_edit);
    }

    @Override
    public void onNavIconRightClickAction() {
        // Edit clicks from either the nav text or the menu item go on to the fragment, and are
        // ignored when no fragment was created.
        if (mFragmentMemberProfile != null) {
            mFragmentMemberProfile.onNavIconRightClickAction();
        }
    }

    public boolean isNeedToolbarCustomView() {
        return !isMaterialDesign();
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the superclass back handling throws, the activity is finished directly instead.
            super.onBackPressed();
        } catch (Exception e) {
            finishActivity();
        }
    }

    public void setIconRightVisibility(int visibility) {
        mTextViewRight.setVisibility(visibility);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (this.mPageTrackInfo == null) {
            // Created on first request and reused after that, so every analytics event shares one
            // page name.
            this.mPageTrackInfo = new PageTrackInfo("Businesscard", "Z08");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            mMenuEdit = menu.findItem(R.id.menu_edit);
            // Applies the visibility that hideEdit or displayEdit recorded before the menu
            // existed.
            mMenuEdit.setVisible(isEditDisplay);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideEdit() {
        if (isMaterialDesign()) {
            // Before the menu is created, only the flag is stored, and onCreateOptionsMenu applies
            // it later.
            if (mMenuEdit != null) {
                mMenuEdit.setVisible(false);
            } else {
                isEditDisplay = false;
            }
        } else {
            mTextViewRight.setVisibility(View.GONE);
        }
    }

    public void displayEdit() {
        if (isMaterialDesign()) {
            if (mMenuEdit != null) {
                mMenuEdit.setVisible(true);
            } else {
                isEditDisplay = true;
            }
        } else {
            // Outside material design the edit text is recoloured each time it is shown.
            mTextViewRight.setTextColor(getResources().getColor(R.color.bg_business_card_blue));
            mTextViewRight.setVisibility(View.VISIBLE);
        }
    }
}
