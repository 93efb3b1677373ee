/*
 * Shows the inquiry list with an expandable title selector. onCreate builds the built-in filter
 * entries from resource arrays, shows the first entry in a FragmentInquiryList unless material
 * design is on, starts a background folder request and marks a pushed message as read. When the
 * folders arrive, the selector is rebuilt with an extra non-clickable folder group whose children
 * use comma-joined folder ids as their type. Selecting any entry builds a new fragment.
 * doReplaceFragment commits it only while the activity is resumed and not finishing; otherwise it
 * waits in mFragmentInquiryList until onResumeFragments. Analytics events record filter folding,
 * selections and back presses.
 */
package android.alibaba.hermes.email.activity;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.fragment.FragmentInquiryList;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageFolderData;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

/**
 * Feedback list activity
 */
@RouteScheme(scheme_host = "myMessage")
public class ActivityInquiryList extends ActParentExpandableListSelector {

    /**
     * Fragment waiting to be shown. replaceFragment sets it and doReplaceFragment clears it once
     * committed, so a selection made while paused is applied on resume.
     */
    private FragmentInquiryList mFragmentInquiryList;
    private PageTrackInfo mPageTrackInfo;
    /**
     * True from onPause until onResume. doReplaceFragment checks it so that no fragment
     * transaction is committed while the activity is paused.
     */
    private boolean mIsPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPageReady();

        super.onCreate(savedInstanceState);

        if (isNeedFlipAnimation()) {
            this.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }

        initTitles();

        // The request runs in the background, and its result replaces the selector data that
        // initTitles set just before.
        requestFoldersList();

        Intent intent = getIntent();
        readTBDMessage(intent);
    }

    private void readTBDMessage(Intent intent) {
        // Only intents carrying "msgId" count as opened pushes. The push-open metric is recorded
        // only for a non-empty msgType, but the message is marked read either way.
        if (intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");
            if (!TextUtils.isEmpty(msgType)) {
                AliMonitorConfig.pushOpen(msgType);
            }
            PushMessageUtils.readPushMessage(msgId, msgType);
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_message;
    }

    @Override
    public String getPerformancePageName() {
        return "FeedbackList";
    }

    protected void initTitles() {
        ArrayList<ItemExpandList> outerList = getLocalInnateExpandList();
        setTitleExpandedData(outerList, true);
        // Under material design, no initial fragment is placed here.
        if (isMaterialDesign()) {
            return;
        }
        // Shows the first built-in entry as an outer selection. Pending transactions are executed
        // right away so the fragment is attached before onCreate goes on; mIsPaused is still false
        // at this point, so the commit is not deferred.
        replaceFragment(outerList.get(0).type, outerList.get(0).title, true);
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Message");
        }
        return mPageTrackInfo;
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
        doReplaceFragment();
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

    protected ArrayList<ItemExpandList> getLocalInnateExpandList() {
        final int unitSize;
        String[] txtArray = getResources().getStringArray(R.array.str_arr_inquries_list); // 显示内容文字列表
        String[] statusNameArray = getResources().getStringArray(R.array.str_arr_inquries_list_status); // 状态列表
        Integer[] iconArray = new Integer[]{R.drawable.ic_inquriy, R.drawable.ic_sent, R.drawable.ic_unread}; // 用于顶部按钮显示图标
        // The three arrays are matched by index, so they must have equal, non-zero lengths. The
        // icon array has three entries, so each string array needs exactly three items or this
        // throws.
        if (txtArray.length != statusNameArray.length || txtArray.length != iconArray.length || txtArray.length == 0) {
            throw new RuntimeException("Default Inquries name size != status size or textIcons or size is 0, Pelease checkout size in ActivityInquiryList");
        } else {
            unitSize = txtArray.length;
        }
        ArrayList<ItemExpandList> result = new ArrayList<ItemExpandList>();
        // Entry i takes its title from txtArray[i], its type from statusNameArray[i] and its icon
        // from iconArray[i].
        for (int i = 0; i < unitSize; ++i) {
            ItemExpandList item = new ItemExpandList();
            item.isAbleClick = true;
            item.title = txtArray[i];
            item.type = statusNameArray[i];
            item.imageId = iconArray[i];
            result.add(item);
        }
        return result;
    }

    protected ArrayList<ItemExpandList> getOnlineExpandList(
            FeedbackMessageFolders folders) {
        ArrayList<ItemExpandList> result = getLocalInnateExpandList();
        // Null, missing or empty folder data returns only the built-in entries, so a failed
        // request still leaves the default selector in place.
        if (folders == null || folders.folders == null || folders.folders.size() == 0) {
            return result;
        }
        // The group header is not clickable and has no type; only its child entries, one per
        // folder, can be selected.
        ItemExpandList item = new ItemExpandList();
        item.isAbleClick = false;
        item.title = getString(R.string.all_inquiries_filter_folder);
        item.imageId = R.drawable.ic_folder;
        ArrayList<ItemExpandList> foldersList = new ArrayList<ItemExpandList>();
        for (FeedbackMessageFolderData folde : folders.folders) {
            ItemExpandList p = new ItemExpandList();
            p.title = folde.name;
            // A folder's type is its id list joined with commas, and it reaches the fragment as
            // the type when the folder is selected.
            p.type = getType4FolderIds(folde);
            p.isChild = true;
            foldersList.add(p);
        }
        item.childs = foldersList;
        result.add(item);
        return result;
    }

    protected String getType4FolderIds(FeedbackMessageFolderData folderData) {
        StringBuilder sb = new StringBuilder();
        // With no ids this returns an empty string. For example, ids [3, 7, 12] become "3,7,12".
        if (folderData == null || folderData.folderIds == null || folderData.folderIds.size() == 0) {
            return sb.toString();
        }
        int size = folderData.folderIds.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(folderData.folderIds.get(i));
        }
        return sb.toString();
    }

    @Override
    public void onExpandedSelected(ItemExpandList item, boolean isOuter) {
        switchSection(item.title);
        replaceFragment(item.type, item.title, isOuter);
        // Outer entries are logged by type, compared case-insensitively, and any other outer type
        // logs nothing. Every inner (folder) selection logs "Folder".
        if (isOuter) {
            if (!TextUtils.isEmpty(item.type)) {
                if ("REC_AGGREGATED".equalsIgnoreCase(item.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_Click", "Inquiries", 0);
                } else if ("SEND_LIST".equalsIgnoreCase(item.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_Click", "Sent", 0);
                } else if ("unRead".equalsIgnoreCase(item.type)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_Click", "Unread", 0);
                }
            }
        } else {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_Click", "Folder", 0);
        }
    }

    protected void replaceFragment(String type, String title, boolean isOuter) {
        // The third argument is true for inner selections, meaning folder children.
        mFragmentInquiryList = FragmentInquiryList.newInstance(type, getPageInfo(), !isOuter);
        doReplaceFragment();
        // This event is logged even when doReplaceFragment defers the commit.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Inquirylist", "title", "title=" + title, 0);
    }

    private void doReplaceFragment() {
        // The field is cleared after the commit so that a later onResumeFragments does not replace
        // the same fragment again.
        if (mFragmentInquiryList != null && !isFinishing() && !mIsPaused) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, mFragmentInquiryList).commitAllowingStateLoss();
            mFragmentInquiryList = null;
        }
    }

    public void refreshNumberUI(String cTag, boolean isFolders, int count) {
        String[] statusNameArray = getResources().getStringArray(R.array.str_arr_inquries_list_status); // 状态列表
        // The subtitle count shows only for a positive count on the first status tag, outside
        // folders. For example, 0 gives "", 42 gives "42", and 100 or 150 give "99+".
        if (count <= 0 || statusNameArray.length <= 0 || !statusNameArray[0].equals(cTag) || isFolders) {
            setSubTitle("");
        } else {
            if (count >= 100) {
                setSubTitle("99+");
            } else {
                setSubTitle(String.valueOf(count));
            }
        }
    }

    @Override
    public void onClickArrowUnFold() {
        super.onClickArrowUnFold();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_On", "", 0);
    }

    @Override
    public void onClickArrowFold() {
        super.onClickArrowFold();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Filter_Off", "", 0);
    }

    public void requestFoldersList() {
        RequestFoldersListTask task = new RequestFoldersListTask();
        task.execute(0, new Void[0]);
    }

    public class RequestFoldersListTask extends AsyncTask<Void, Void, FeedbackMessageFolders> {

        @Override
        protected FeedbackMessageFolders doInBackground(Void... params) {
            FeedbackMessageFolders faders = null;
            try {
                // The folder source depends on the app style: the seller extension or BizMessage.
                if (HermesConstants.isSellerAppStyle()) {
                    faders = HermesSellerExt.getInstance().getFeedBackMessageFolderList();

                } else {
                    faders = BizMessage.getInstance().getFeedbackMessageFolders();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return faders;
        }

        @Override
        protected void onPostExecute(FeedbackMessageFolders result) {
            // The selector is not updated if the activity is already finishing when the result
            // arrives.
            if (!ActivityInquiryList.this.isFinishing()) {
                setTitleExpandedData(getOnlineExpandList(result), false);
            }
        }
    }
}
