/*
 * Shows a group chat's profile (name, id, announcement, member count, a four-member preview and
 * the user's message receive setting) and lets the user change that setting or open the full
 * member list. initRuntimeEnv reads the target id and takes the locally known tribe, so the head
 * and body setup can draw something at once. Two server requests then refresh the profile and the
 * member list, and each success repaints through bindData or the count helpers. mTribeUser,
 * mTribeProfile and mTribeMembers are the state shared by every render path. The activity
 * registers as a tribe listener during body setup and unregisters in onDestroy.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterGroupProfile;
import android.alibaba.hermes.im.util.MemberSortUtils;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImTribeProfile;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.scroller.GridViewInScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGroupProfile extends ActivityAtmBase implements ImTribeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private AdapterGroupProfile adapterGroupProfile;
    private String targetId;
    private ImUser mTribeUser;
    private PageTrackInfo mPageTrackInfo;

    /**
     * Null until the member-list request succeeds; until then every member count falls back to 0
     * when the profile reports none.
     */
    private ArrayList<ImUser> mTribeMembers;
    private GridViewInScrollView gridView;
    private TextView mTitleMemberCount;
    private ImTribeProfile mTribeProfile;
    private TextView groupName;
    private TextView groupId;
    private TextView groupAnnouncement;
    private RelativeLayout messageSettingLayout;
    private LinearLayout membersLayout;
    private TextView messageSetting;
    private TextView groupMemberCount;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Bundle arguments = getIntent().getExtras();
        if (null != arguments) {
            // The id arrives under the "_target_id" extra; without extras it stays null.
            targetId = arguments.getString("_target_id");
        }
        // With no id the activity finishes, and initHeadControl and initBodyControl skip their
        // setup because they test the same id.
        if (TextUtils.isEmpty(targetId)) {
            finishActivity();
        } else {
            // The locally known tribe and its profile supply the first values to render before
            // either server response arrives.
            mTribeUser = ImContext.getInstance().getImService().getTribe(targetId);
            mTribeProfile = (ImTribeProfile) mTribeUser.getUserProfile();
        }
    }

    @Override
    protected void initHeadControl() {
        if (!TextUtils.isEmpty(targetId)) {
            super.initHeadControl();
            mTitleMemberCount = (TextView) findViewById(R.id.id_title_view_header_group_count);
            int count = mTribeProfile.getMemberCount();

            // The profile count wins when positive. Otherwise the fetched list size is used: a
            // profile count of 0 with 12 fetched members gives "(12)", and with no list yet gives
            // "(0)".
            if (count <= 0) {
                count = mTribeMembers == null ? 0 : mTribeMembers.size();
            }

            StringBuilder sb = new StringBuilder();
            sb.append("(").append(count).append(")");
            mTitleMemberCount.setText(sb);
        }
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return !isMaterialDesign();
    }

    protected int getLayoutHeader() {
        return R.layout.view_action_bar_group_profile;
    }

    @Override
    protected void initBodyControl() {
        if (!TextUtils.isEmpty(targetId)) {
            super.initBodyControl();
            initView();
            initListener();
            initAdapter();
            bindData();
            // Refreshes name, id, announcement, setting and counts from the server copy. The
            // isFinishing check keeps a closing activity from touching its views. Errors are
            // ignored, so the local data stays on screen.
            ImContext.getInstance().getContactsService().getTribeFromServer(targetId, new ImCallback<ImUser>() {
                @Override
                public void onSuccess(ImUser tribeTribeProfileUser) {
                    if (isFinishing()) {
                        return;
                    }

                    mTribeUser = tribeTribeProfileUser;
                    mTribeProfile = (ImTribeProfile) tribeTribeProfileUser.getUserProfile();
                    bindData();
                }

                @Override
                public void onError(Throwable error, String extra) {

                }
            });
            // The result is copied into a new ArrayList so that resetMembers can sort it in place
            // without reordering the caller's list. The copy also becomes the fallback source for
            // every member count.
            ImContext.getInstance().getContactsService().getTribeMembersFromServer(targetId, new ImCallback<List<ImUser>>() {
                @Override
                public void onSuccess(List<ImUser> tribeTribeMemberUserList) {
                    mTribeMembers = new ArrayList<>(tribeTribeMemberUserList);
                    resetMembers(mTribeMembers);
                    initHead();
                    initMembersCount();
                }

                @Override
                public void onError(Throwable error, String extra) {
                    showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                }
            });
            // Paired with removeImTribeListener in onDestroy, so the service stops calling back
            // into a destroyed activity.
            ImContext.getInstance().getContactsService().addImTribeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        ImContext.getInstance().getContactsService().removeImTribeListener(this);
        super.onDestroy();
    }

    private void bindData() {
        // Skipped when no tribe is known. When it runs, the profile and all views are used
        // directly, so initView must have run first.
        if (null != mTribeUser) {
            initHead();
            initMembersCount();
            initBulletinText();
            initMessageSetting();
            ImTribeProfile tribeProfile = mTribeProfile;
            groupName.setText(tribeProfile.getFullName());
            groupId.setText(mTribeUser.getId());
        }
    }

    private void initMessageSetting() {
        // The states 0, 1 and 2 match the values sent by onItemClick. Any other value leaves the
        // label as it was.
        switch (mTribeUser.getReceiveState()) {
            case 0:
                messageSetting.setText(R.string.messenger_groupprofile_donotgetmessagealerts);
                break;
            case 1:
                messageSetting.setText(R.string.messenger_groupprofile_receivemessagesnoalerts);
                break;
            case 2:
                messageSetting.setText(R.string.messenger_groupprofile_receivemessagesalerts);
                break;
        }
    }

    protected int getLayoutContent() {
        return isMaterialDesign() ? R.layout.activity_hermes_im_group_profile_md : R.layout.activity_hermes_im_group_profile;
    }

    @Override
    public String getActivityNavTitle() {
        return mTribeProfile == null ? "" : mTribeProfile.getFullName();
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    private void initView() {
        gridView = (GridViewInScrollView) findViewById(R.id.id_group_profile_member_grid_view);
        groupName = (TextView) findViewById(R.id.id_group_profile_name);
        groupId = (TextView) findViewById(R.id.id_group_profile_group_id);
        groupAnnouncement = (TextView) findViewById(R.id.id_group_profile_announcement);
        messageSettingLayout = (RelativeLayout) findViewById(R.id.id_group_profile_message_layout);
        membersLayout = (LinearLayout) findViewById(R.id.id_group_profile_members);
        messageSetting = (TextView) findViewById(R.id.id_group_profile_message_setting);
        groupMemberCount = (TextView) findViewById(R.id.id_group_profile_member_count);
    }

    private void initListener() {
        membersLayout.setOnClickListener(this);
        messageSettingLayout.setOnClickListener(this);
        // The preview grid takes no touches; the surrounding members row is the only tap target
        // for opening the member list.
        gridView.setClickable(false);
        gridView.setEnabled(false);
        gridView.setPressed(false);
    }

    private void initAdapter() {
        adapterGroupProfile = new AdapterGroupProfile(this);
        resetMembers(null);
        gridView.setAdapter(adapterGroupProfile);
    }

    private void resetMembers(ArrayList<ImUser> members) {
        // A null list (as from initAdapter) changes nothing.
        if (null != members) {
            // only the first four sorted members are shown as a preview
            ArrayList<ImUser> list = new ArrayList<>();
            Collections.sort(members, MemberSortUtils.getTribeMemberDataComparator());
            // Sorted with the tribe member comparator and cut to four: 10 members show the first 4
            // after sorting, 3 members show all 3.
            if (members.size() <= 4) {
                list.addAll(members);
            } else {
                list.addAll(members.subList(0, 4));
            }
            adapterGroupProfile.setArrayList(list);
        }
    }

    private void initHead() {
        // The title view exists only after initHeadControl ran with an id, so updates that come
        // before that, or without an id, skip the title.
        if (null != mTitleMemberCount) {
            int count = mTribeProfile.getMemberCount();

            if (count <= 0) {
                count = mTribeMembers == null ? 0 : mTribeMembers.size();
            }

            mTitleMemberCount.setText("(" + count + ")");
        }
    }

    private void initMembersCount() {
        int count = mTribeProfile.getMemberCount();

        if (count <= 0) {
            count = mTribeMembers == null ? 0 : mTribeMembers.size();
        }

        // A total of zero shows an empty label instead of "(0)", unlike the header, which shows
        // "(0)".
        if (count > 0) {
            groupMemberCount.setText("(" + count + ")");
        } else {
            groupMemberCount.setText("");
        }
    }

    private void initBulletinText() {
        String content = mTribeProfile.getAnnouncement() == null ? "" : mTribeProfile.getAnnouncement();
        // Strip tags non-greedily, then let Html.fromHtml decode entities. For example, "<b>Hi</b>
        // &amp; bye" becomes "Hi & bye".
        content = content.replaceAll("\\<.*?>", "");
        String contentHtml = Html.fromHtml(content).toString();
        groupAnnouncement.setText(contentHtml);
    }

    @Override
    public void onClick(View v) {
        // The menu lists the states from most to least alerting. onItemClick maps the chosen text,
        // not its position, back to a state.
        if (v.getId() == R.id.id_group_profile_message_layout) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "Info_Setting", "", 0);

            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.messenger_groupprofile_receivemessagesalerts));
            list.add(getString(R.string.messenger_groupprofile_receivemessagesnoalerts));
            list.add(getString(R.string.messenger_groupprofile_donotgetmessagealerts));

            new DialogContextMenu(this).setMenuArray(list).setOnItemClickListener(this).show();
        } else if (v.getId() == R.id.id_group_profile_members) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "Group_Member_More", "", 0);

            // Uses the same profile-then-list count rule as the labels, so the member page gets
            // the count shown here.
            int count = mTribeProfile.getMemberCount();

            if (count <= 0) {
                count = mTribeMembers == null ? 0 : mTribeMembers.size();
            }

            AliSourcingHermesRouteImpl.getInstance().jumpToPageGroupMembers(this, targetId, count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching on the displayed string keeps this handler independent of the menu order. Text
        // matching no option returns before any request is made.
        final String text = (String) parent.getItemAtPosition(position);
        final int receiveState;
        if (text.equals(getString(R.string.messenger_groupprofile_receivemessagesalerts))) {
            receiveState = 2;

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "receive_notification", "", 0);

        } else if (text.equals(getString(R.string.messenger_groupprofile_receivemessagesnoalerts))) {
            receiveState = 1;

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "receive", "", 0);

        } else if (text.equals(getString(R.string.messenger_groupprofile_donotgetmessagealerts))) {
            receiveState = 0;

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "receive_no_info", "", 0);

        } else {
            return;
        }

        // The loading dialog is dismissed in both callbacks, except when the activity is already
        // finishing.
        showDialogLoading();

        ImContext.getInstance().getContactsService().updateTribeReceiveState(mTribeUser,
                receiveState,
                new ImCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissDialogLoading();
                        // Reuses the chosen menu text for the label, so the new state shows
                        // without another fetch.
                        messageSetting.setText(text);
                    }

                    @Override
                    public void onError(Throwable error, String extra) {
                        if (isFinishing()) {
                            return;
                        }

                        dismissDialogLoading();
                        showToastMessage("Something is wrong, please try later.", Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and reused, so every tracking event on this page shares one page
        // name.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("GroupInformation");
        }

        return mPageTrackInfo;
    }

    /**
     * Membership events leave the page as it is; only destroy and info updates react.
     */
    @Override
    public void onInvite(ImUser tribeTribeProfileUser, ImUser inviterTribeMemberUser) {
    }

    @Override
    public void onUserJoin(ImUser tribeTribeProfileUser, ImUser tribeTribeMemberUser) {
    }

    @Override
    public void onUserQuit(ImUser tribeTribeProfileUser, ImUser quitTribeMemberUser) {
    }

    @Override
    public void onUserRemoved(ImUser tribeTribeProfileUser, ImUser removedTribeMemberUser) {
    }

    @Override
    public void onTribeDestroyed(ImUser tribeTribeProfileUser) {
        // A dissolved group has no profile to show, so the page closes.
        finishActivity();
    }

    @Override
    public void onTribeInfoUpdated(ImUser tribeTribeProfileUser) {
        // Repaints from the stored mTribeUser and mTribeProfile, not from the passed user. The
        // name and id labels are not redrawn here, because bindData is not called.
        initHead();
        initBulletinText();
        initMembersCount();
        initMessageSetting();
    }

    @Override
    public void onTribeManagerChanged(ImUser tribeTribeProfileUser, ImUser tribeTribeMemberUser) {
    }

    @Override
    public void onTribeRoleChanged(ImUser tribeTribeProfileUser, ImUser tribeTribeMemberUser) {
    }

}
