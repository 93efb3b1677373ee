/*
 * Lists push notifications under a selector of message-type groups, opened through getIntent or a
 * "notificationSinglePage" or "messageBox" route. initRuntimeEnv reads the requested group type
 * and the selector flag. initHeadControl starts LoadGroupInfoAsyncTask, which fills groupMap with
 * display titles mapped to group ids, builds the titles, and switches to the requested or default
 * section. onSelected maps the chosen title to its group id, records analytics, and puts a
 * fragment tagged with that id into the content frame. While the activity is paused, it only
 * remembers the title and replays it in onResumeFragments. Read-all asks for confirmation and then
 * runs ReadPushedMessageTraceAsyncTask on the current section's group.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentMessageBoxNotification;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentListSelector;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@RouteScheme(scheme_host = {"notificationSinglePage", "messageBox"})
public class ActivityMessageBoxNotification extends ActParentListSelector {
    private static final String TAG = ActivityMessageBoxNotification.class.getSimpleName();
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_ISSHOW_SELECTOR = "extra_isshow_selector";
    // mRedirectSection holds the requested group id; mTargetSection holds a title selected while
    // paused and waiting to be applied.
    private String mRedirectSection, mTargetSection;
    // Display title of the first loaded group whose id matches mRedirectSection; stays null if
    // none matches.
    private String mRedirectSectionTitle;
    private FragmentMessageBoxNotification mFragmentNotification;
    private boolean mIsPaused;

    // Last title passed to onSelected; read-all uses it to look up the group to mark as read.
    private String section;
    // Maps display title to group id in insertion order, so the default all-notifications title
    // put in onPreExecute is always the first title.
    private LinkedHashMap<String, String> groupMap = new LinkedHashMap<String, String>(4);

    private boolean mIsShowSelector = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }
        setRightTextAndAction(getString(R.string.messenger_plugin_trareadall), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showDialogConfirm();
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ReadAll", "", 0);
            }
        });

        setRightBtnVisible(false);
        // Selection is disabled when the intent or URI turned the selector off.
        disableSelection(!mIsShowSelector);
    }

    // The isSkipMsg string becomes the selector flag and is parsed later with Boolean.valueOf.
    public static Intent getIntent(Context context, String type, String isSkipMsg) {
        Intent intent = new Intent(context, ActivityMessageBoxNotification.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ISSHOW_SELECTOR, isSkipMsg);
        return intent;
    }

    @Override
    protected void initRuntimeEnv() {
        try {
            if (getIntent().hasExtra(EXTRA_TYPE)) {
                mRedirectSection = getIntent().getStringExtra(EXTRA_TYPE);
                if (getIntent().hasExtra(EXTRA_ISSHOW_SELECTOR)) {
                    String isShowSelecotr = getIntent().getStringExtra(EXTRA_ISSHOW_SELECTOR);
                    if (!TextUtils.isEmpty(isShowSelecotr)) {
                        // Boolean.valueOf gives true only for "true" in any letter case; for
                        // example "yes" or "1" turns the selector off.
                        mIsShowSelector = Boolean.valueOf(isShowSelecotr);
                    }
                }
            } else {
                final Uri data = getIntent().getData();
                if (data != null) {
                    mRedirectSection = data.getQueryParameter("type");
                    String param = data.getQueryParameter("isShowSelector");
                    // The URI path follows the same rule, and an empty or absent parameter keeps
                    // the default of true.
                    if (!TextUtils.isEmpty(param))
                        mIsShowSelector = Boolean.valueOf(param);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "parseUri", e);
            finishActivity();
        }
    }

    @Override
    public void setRightBtnVisible(boolean visible) {
        // The right button shows only when the caller asks for it and the selector is enabled; for
        // example setRightBtnVisible(true) with the selector off still hides it.
        super.setRightBtnVisible(mIsShowSelector && visible);
    }

    private void showDialogConfirm() {
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setTextContent(getString(R.string.messenger_plugin_trareadalltoast));
        // The dialog cannot be cancelled, so it closes only through a button; only the positive
        // button starts the read-all task.
        dialogConfirm.setCancelable(false);
        dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        new ReadPushedMessageTraceAsyncTask().execute(2);
                        break;
                }
            }
        });
        dialogConfirm.show();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_message;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        // Group titles are loaded once the header exists, because the selector they fill belongs
        // to it.
        new LoadGroupInfoAsyncTask().execute(2);
    }

    protected void initTitles() {
        // Titles follow groupMap's insertion order, with the default entry first.
        setTitles(new ArrayList<String>(groupMap.keySet()));
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Replays a section chosen while paused, now that fragment transactions can run.
        if (!mIsPaused && !TextUtils.isEmpty(mTargetSection)) {
            onSelected(mTargetSection);
        }
    }

    @Override
    public void onSelected(String section) {
        super.onSelected(section);
        // The shown title is the read-all group, whether the spinner or the list picked it.
        this.section = section;
        // No fragment transaction runs while paused; the title is kept and applied on resume.
        if (mIsPaused) {
            mTargetSection = section;
        } else {
            mTargetSection = null;
            if (groupMap != null) {
                // The default title maps to an empty id, and any unknown id falls to the default
                // analytics event.
                String targetSection = groupMap.get(section);
                switch (targetSection) {
                    case "clc":
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListPromotionEvent", "", 0);
                        break;
                    case "ta":
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListTradeAssurance", "", 0);
                        break;
                    case "rfq":
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListBuyingRequest", "", 0);
                        break;
                    case "inquiery_buyer":
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListInquiry", "", 0);
                        break;
                    default:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "ClickListAllNotifications", "", 0);
                        break;
                }

                // A fragment already tagged with this group id is reused instead of creating a new
                // one.
                mFragmentNotification = (FragmentMessageBoxNotification) getSupportFragmentManager().findFragmentByTag(targetSection);
                if (mFragmentNotification == null) {
                    mFragmentNotification = FragmentMessageBoxNotification.newInstance(targetSection, getPageInfo());
                }
                // Skipped while finishing; state loss is allowed because selection can arrive
                // after the state may have been saved.
                if (!isFinishing())
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragmentNotification, targetSection).commitAllowingStateLoss();

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_title_view_ctrl_header_action_bar) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Allnotifications", "AllNotificationsShow", "", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Allnotifications");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean redirectSectionOnInitializedSection() {
        // A requested group type makes the base class redirect to that section once the sections
        // are initialised.
        return this.mRedirectSection != null;
    }

    public class LoadGroupInfoAsyncTask extends AsyncTask<Void, Void, ArrayList<MessageTypeGroup>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The back key is handled while groups are loading.
            setOnKeyListener(new ActivityParentBase.OnKeyListener() {
                @Override
                public void onKey(int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                    }
                }
            });
            // Seeds the default all-notifications entry with an empty group id before any loaded
            // groups.
            groupMap.put(getString(R.string.message_notifications_title), "");
        }

        @Override
        protected ArrayList<MessageTypeGroup> doInBackground(Void... params) {
            ArrayList<MessageTypeGroup> result = null;
            try {
                // Seller-style apps load groups from the seller extension and other apps from the
                // message box.
                if (HermesConstants.isSellerAppStyle()) {
                    result = HermesSellerExt.getInstance().getMessageTypeGroup();
                } else {
                    result = BizMessageBox.getInstance().getMessageTypeGroup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageTypeGroup> result) {
            if (isFinishing()) {
                return;
            }
            // With no groups, neither initTitles nor switchSection runs, so the selector is not
            // filled.
            if (result == null || result.isEmpty()) {
                return;
            } else {
                for (MessageTypeGroup messageTypeGroup : result) {
                    // A repeated display name overwrites the group id but keeps its first position
                    // in the map.
                    groupMap.put(messageTypeGroup.groupDisplayName, messageTypeGroup.messageTypeGroup);
                    // The first group whose id equals the redirect type gives the title to open.
                    if (mRedirectSectionTitle == null
                            && mRedirectSection != null
                            && mRedirectSection.equals(messageTypeGroup.messageTypeGroup)) {
                        mRedirectSectionTitle = messageTypeGroup.groupDisplayName;
                    }
                }
                initTitles();

                if (isMaterialDesign()) {
                    setSpinnerOnItemSelectedListener();
                }

                // If the requested type matched no group, the title is still null and
                // switchSection receives null.
                if (mRedirectSection != null) {
                    switchSection(mRedirectSectionTitle);
                } else {
                    switchSection(getString(R.string.message_notifications_title));
                }
            }
        }
    }

    public class ReadPushedMessageTraceAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                // The default section's empty id is passed on as the group, and a title missing
                // from the map yields null.
                String group = groupMap.get(section);
                if (HermesConstants.isSellerAppStyle()) {
                    result = HermesSellerExt.getInstance().readPushedMessageTrace("", group, "");
                } else {
                    result = BizSourcingSupport.getInstance().readPushedMessageTrace("", group, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isFinishing()) {
                return;
            }
            // False comes back both when the call fails and when it throws, and both cases show
            // the failure toast.
            if (result) {
                if (mFragmentNotification != null) {
                    // On success the shown fragment reloads so it reflects the read state.
                    mFragmentNotification.onCallRefreshAction();
                }
            } else {
                showToastMessage(getString(R.string.messenger_plugin_trareadallfailed), Toast.LENGTH_LONG);
            }
        }
    }
}
