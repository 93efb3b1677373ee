package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentChatting;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

/**
 * 聊天页面: FragmentChatting的宿主. 参数来自Intent的extras(应用内跳转)
 * 或者"im_chatting"路由URI的query(memberId, targetName, productId, defaultMsg, knockId, fromPage)
 */
@RouteScheme(scheme_host = "im_chatting")
public class ActivityChatting extends ActivityAtmBase implements FragmentChatting.OnLoadCallback {

    private FragmentChatting mFragmentChatting;
    private String mTargetId;
    private String mTargetName;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.onPageReady();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mFragmentChatting = buildFragment(getIntent());
        // Without a target there is nobody to chat with.
        if (mFragmentChatting == null) {
            finishActivity();
        }
    }

    /**
     * Reads the target from the extras first and from the route URI second. Returns null when no
     * target id can be found.
     */
    private FragmentChatting buildFragment(Intent intent) {
        String targetId = null;
        String targetName = null;
        String defaultMsg = null;
        String productId = null;
        String extMsg = null;
        String fromPage = null;
        String knockId = null;
        ActionParam actionParam = null;
        ImUser imUser = null;
        try {
            intent.setExtrasClassLoader(ImUser.class.getClassLoader());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                targetId = extras.getString("_target_id");
                String memberId = extras.getString("_member_id");
                if (TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(memberId)) {
                    targetId = ImUtils.addEnAliIntPrefix(memberId);
                }
                targetName = extras.getString("_target_name");
                defaultMsg = extras.getString("_default_msg");
                productId = extras.getString("_product_id");
                extMsg = extras.getString("_ext_msg");
                fromPage = extras.getString("_from_page");
                knockId = extras.getString("_name_knock_id");
                actionParam = extras.getParcelable("_name_action_param");
                imUser = extras.getParcelable("_im_user_p");
            }
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                if (TextUtils.isEmpty(targetId)) {
                    String memberId = data.getQueryParameter("memberId");
                    if (!TextUtils.isEmpty(memberId)) {
                        targetId = ImUtils.addEnAliIntPrefix(memberId);
                    }
                }
                if (TextUtils.isEmpty(targetName)) {
                    targetName = data.getQueryParameter("targetName");
                }
                if (TextUtils.isEmpty(productId)) {
                    productId = data.getQueryParameter("productId");
                }
                if (TextUtils.isEmpty(defaultMsg)) {
                    defaultMsg = data.getQueryParameter("defaultMsg");
                }
                if (TextUtils.isEmpty(knockId)) {
                    knockId = data.getQueryParameter("knockId");
                }
                if (TextUtils.isEmpty(fromPage)) {
                    fromPage = data.getQueryParameter("fromPage");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(targetId) && imUser != null) {
            targetId = imUser.getId();
        }
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        mTargetId = targetId;
        mTargetName = targetName;
        String selfId = ImContext.getInstance().getImService().getUserId();
        FragmentChatting fragment = FragmentChatting.newInstance(selfId, targetId, targetName, defaultMsg, productId,
                extMsg, !TextUtils.isEmpty(extMsg), fromPage, knockId, actionParam, imUser);
        fragment.setOnLoadCallback(this);
        return fragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_chatting;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        if (mFragmentChatting != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_chatting_container_activity_hermes_chatting, mFragmentChatting).commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new target replaces the open chat.
        setIntent(intent);
        FragmentChatting fragment = buildFragment(intent);
        if (fragment != null) {
            mFragmentChatting = fragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_chatting_container_activity_hermes_chatting, mFragmentChatting).commitAllowingStateLoss();
            setActivityNavTitle(getActivityNavTitle());
        }
    }

    /**
     * The card pages the chat opens (its card panel's and card tip's routes) answer this activity: the chat
     * sends their card. Its fragment's own requests reach it through the fragment manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragmentChatting != null && requestCode >> 16 == 0) {
            mFragmentChatting.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getActivityNavTitle() {
        return TextUtils.isEmpty(mTargetName) ? (mTargetId == null ? "" : ImUtils.getUserIdByConversationId(mTargetId)) : mTargetName;
    }

    @Override
    public void onLoadTargetProfile(ImUser user) {
        if (user == null || isFinishing()) {
            return;
        }
        String name = user.getUserProfile() != null ? user.getUserProfile().getFullName() : null;
        if (!TextUtils.isEmpty(name)) {
            mTargetName = name;
            setActivityNavTitle(name);
        }
    }

    /**
     * Shows the tribe's message setting under the title: 0 blocks messages, 1 receives without
     * alerts; receiving with alerts shows nothing.
     */
    @Override
    public void onTribesMsgFlagChanged(int type) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || isFinishing()) {
            return;
        }
        if (type == 0) {
            actionBar.setSubtitle(R.string.messenger_groupprofile_donotgetmessagealerts);
        } else if (type == 1) {
            actionBar.setSubtitle(R.string.messenger_groupprofile_receivemessagesnoalerts);
        } else {
            actionBar.setSubtitle(null);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
        }
        return mPageTrackInfo;
    }
}
