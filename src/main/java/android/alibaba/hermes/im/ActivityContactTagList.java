/*
 * Shows the user's IM person contacts under their top-level contact groups in a pinned-header
 * expandable list, with an extra blacklist group. getContactAndGrp submits a WeakRunnable to a
 * thread pool. The runnable reads groups and contacts from the contacts service, folds nested
 * groups into their top-level ancestor and sorts each group's contacts. It then posts back through
 * mHandler to refill mGroupList and mGroupListTotal and give mGroupList to the adapter. The first
 * onResume starts the load, a long press offers deleting a contact, and the delete callback
 * onSuccess reloads; click handlers index mGroupList by group position, so it must match what the
 * adapter was given.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterExpandableContactTags;
import android.alibaba.hermes.im.control.PinnedHeaderExpandListView;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImContact;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import pnf.this_.object.does.not.Exist;

import unnamed.ThreadPool;

public class ActivityContactTagList extends ActivityAtmBase implements ImCallback<ImUser>,
        ContactsService.ContactSupplementListener {
    /**
     * 黑名单的虚拟groupId
     */
    static long BLACK_LIST_GROUP_ID = Long.MIN_VALUE;//黑名单保留的groupId
    private AdapterExpandableContactTags mAdapterExpandableList;
    private ContactSupplementInfoList mContactSupplementInfoList;
    /**
     * Holds group positions, not group ids; the expand and collapse listeners add and remove them.
     */
    private Set<Integer> mExpandedGrpId;
    /**
     * The list the adapter and both click handlers read; it is replaced wholesale on the main
     * thread after each load.
     */
    private List<ImGroup> mGroupList;
    /**
     * Receives the same groups as mGroupList on every load and is cleared together with it by
     * grpClear(true).
     */
    private List<ImGroup> mGroupListTotal;
    /**
     * Rebuilt on the pool thread from every person contact, keyed by contact id.
     */
    private Map<String, ImUser> mImUserMap = new HashMap<String, ImUser>();
    private PinnedHeaderExpandListView mListViewContactTags;
    private boolean isSearching = false;
    /**
     * True only until the first onResume, so returning to the screen later does not reload by
     * itself.
     */
    private boolean isResumeNeedRefresh = true;
    /**
     * Created with the activity, so runnables posted from the pool thread run on the thread that
     * created it; onDestroy drops any still pending.
     */
    private final Handler mHandler = new Handler();

    /**
     * Orders contacts by full name with a Chinese-locale Collator, after reducing names to three
     * kinds: blank, starting with a Latin letter, or anything else.
     */
    public Comparator<ImUser> mImUserComparator = new Comparator<ImUser>() {
        final Collator chineseCmp = Collator.getInstance(java.util.Locale.CHINA);
        @Override
        public int compare(final ImUser lhs, final ImUser rhs) {
            String lhsName;
            String rhsName;


            lhsName = lhs.getUserProfile().getFullName();
            rhsName = rhs.getUserProfile().getFullName();
            // A null, empty or all-space name becomes "", and a name whose first non-space
            // character is not A–Z after upper-casing becomes "#", e.g. "张三" or "3M" both become
            // "#".
            if (TextUtils.isEmpty(lhsName) || TextUtils.isEmpty(lhsName.trim())) {
                lhsName = "";//to the first
            } else if (!lhsName.trim().substring(0, 1).toUpperCase(Locale.CHINA).matches("[A-Z]")) {
                lhsName = "#";//to the last
            }

            if (TextUtils.isEmpty(rhsName) || TextUtils.isEmpty(rhsName.trim())) {
                rhsName = "";
            } else if (!rhsName.trim().substring(0, 1).toUpperCase(Locale.CHINA).matches("[A-Z]")) {
                rhsName = "#";
            }

            // Worked case: "Bob" against "张三" gives rhs "#" and lhs not "#", so -1 and Bob comes
            // first; "张三" against "Bob" takes the next branch and returns 1, so "#" names sink
            // below lettered and blank ones.
            if ((lhsName.trim().startsWith("@") || rhsName.trim().startsWith("#")) && !lhsName.trim().startsWith("#")) {
                return -1;
            } else if ((lhsName.trim().startsWith("#") && !rhsName.trim().startsWith("#")) || rhsName.trim().startsWith("@")) {
                return 1;
            } else {
                // Reached when both or neither are "#": two "#" names compare equal, and ""
                // against "ANNA" is negative, so blank names come before lettered ones.
                return chineseCmp.compare(lhsName.trim().toUpperCase(Locale.CHINA), rhsName.trim().toUpperCase(Locale.CHINA));
            }
        }
    };

    /**
     * Holds the activity weakly so a queued load does not keep a finished activity alive; if it
     * has been collected when run() starts, nothing happens.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<ActivityContactTagList> mRef;

        public WeakRunnable(ActivityContactTagList activityContactTagList) {
            mRef = new WeakReference<ActivityContactTagList>(activityContactTagList);
        }

        @Override
        public void run() {
            final ActivityContactTagList activityContactTagList = mRef.get();
            if (activityContactTagList != null) {
                List<ImUser> tmpList;
                final List<ImGroup> finalTmpList;
                /* get contact */
                List<ImGroup> tmpGroupList = ImContext.getInstance().getContactsService().getGroupList();
                // Fetches every person contact; the same list is used both for the id map and for
                // filling groups below.
                tmpList = ImContext.getInstance().getContactsService().listAll(ImUser.UserType._TYPE_PERSON, null);
                // 列表中查询
                activityContactTagList.mImUserMap.clear();
                for (ImUser c : tmpList) {
                    activityContactTagList.mImUserMap.put(c.getId(), c);
                }

                /******************************************get groupList*******************************************/

                // sort groups by name
                Collections.sort(tmpGroupList, new Comparator() {
                    @Override
                    public int compare(Object o, Object o2) {
                        return compare((ImGroup) o, (ImGroup) o2);
                    }

                    // Compares names case-insensitively; null or empty names become "" and so sort
                    // ahead of all others.
                    public int compare(ImGroup lhs, ImGroup rhs) {
                        String lhsName = lhs.getName();
                        String rhsName = rhs.getName();
                        if (TextUtils.isEmpty(lhsName)) {
                            lhsName = "";//to the first
                        }

                        if (TextUtils.isEmpty(rhsName)) {
                            rhsName = "";
                        }

                        // as ID not used for sort , so just use names
                        return lhsName.toUpperCase().compareTo(rhsName.toUpperCase());
                    }
                });

                // 添加黑名单列表
                String blacklist = activityContactTagList.getString(R.string.black_list);
                // The blacklist is a group made here rather than read from the service, identified
                // by the string form of BLACK_LIST_GROUP_ID and named from the string resource.
                ImGroup blacklistGroup = ImContext.getInstance().getImGroupFactory().createImGroup(String.valueOf(BLACK_LIST_GROUP_ID), blacklist, null);
                tmpGroupList.add(blacklistGroup);

                // 获取所有的group和子group
                Map<String, ImGroup> grpIdGrp = new HashMap<String, ImGroup>();///str:all grp id.
                // Index of every group by id, so parents can be looked up while climbing.
                for (ImGroup grp : tmpGroupList) {
                    grpIdGrp.put(grp.getId(), grp);
                }

                /*get groups and levels.*/
                Map<String, ImGroup> childGrpIdFirstLevelGroups = new HashMap<>();
                // Walks parent ids until one is not a known group, giving the top-level ancestor:
                // with C under B, B under A and A's parent unknown, C, B and A all map to A.
                for (ImGroup childGrp : tmpGroupList) {
                    ImGroup ancestorGrp = childGrp;
                    ImGroup currentGrp = childGrp;
                    while (ancestorGrp != null) // climb up until there is no known parent
                    {
                        currentGrp = ancestorGrp;
                        ancestorGrp = grpIdGrp.get(ancestorGrp.getParentId());
                        // Stops when a group lists itself as its parent, treating it as top level.
                        if (ancestorGrp == currentGrp) {
                            break;
                        }
                    }
                    ImGroup rootGroup = currentGrp;
                    childGrpIdFirstLevelGroups.put(childGrp.getId(), rootGroup);
                }

                // grp id first level grp
                grpIdGrp.clear();
                // Re-keys the map by top-level group id, so several children sharing one root
                // collapse to a single entry.
                for (ImGroup imgroup : childGrpIdFirstLevelGroups.values()) {
                    // imgroup is the first level group
                    grpIdGrp.put(imgroup.getId(), imgroup);
                }

                /*get subids and put the contact into first level groups.*/
                ImGroup blackList = childGrpIdFirstLevelGroups.get(String.valueOf(BLACK_LIST_GROUP_ID));
                // A locally blocked contact goes to the blacklist whatever its group; an ImContact
                // goes to the top-level ancestor of its group id; any other contact, or one whose
                // group id is unknown, is left out.
                for (ImUser contact : tmpList) {
                    ImGroup finalImGroup;

                    if (ImContext.getInstance().getContactsService().isBlockContactInLocal(contact)) {
                        finalImGroup = blackList;//put blacklist into the group.
                    } else if (contact instanceof ImContact) {
                        finalImGroup = childGrpIdFirstLevelGroups.get(((ImContact) contact).getGroupId());
                    } else {
                        finalImGroup = null;
                    }

                    if (finalImGroup != null) {
                        finalImGroup.addContact(contact);
                    }

                }

                finalTmpList = new ArrayList<>();
                // Empty groups are dropped, except the group with id "0" and the blacklist, which
                // are kept even with no contacts.
                for (ImGroup finalImGroup : grpIdGrp.values()) {//foreach all the final group
                    if (!TextUtils.equals(finalImGroup.getId(), "0") && !TextUtils.equals(finalImGroup.getId(), String.valueOf(BLACK_LIST_GROUP_ID))) {
                        if (finalImGroup.getContacts() == null || finalImGroup.getContacts().isEmpty()) {
                            continue;
                        }
                    }

                    finalImGroup.sortContacts(activityContactTagList.mImUserComparator);
                    finalTmpList.add(finalImGroup);
                }
                // The result is applied on the handler's thread because it changes the lists the
                // adapter and click handlers read; the posted runnable holds the activity strongly
                // until it runs or onDestroy removes it.
                activityContactTagList.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears both lists first so a repeated load replaces the groups instead
                        // of appending duplicates.
                        activityContactTagList.grpClear(true);
                        activityContactTagList.mGroupList.addAll(finalTmpList);
                        activityContactTagList.mGroupListTotal.addAll(finalTmpList);

                        activityContactTagList.mAdapterExpandableList.setContactGroupList(activityContactTagList.mGroupList);
                        activityContactTagList.mListViewContactTags.onRefreshComplete();
                    }
                });
            }
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // These collections must exist before any posted load result runs, since that result adds
        // to them directly.
        mExpandedGrpId = new HashSet<>();
        mGroupList = new ArrayList<>();
        mGroupListTotal = new ArrayList<>();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mAdapterExpandableList = new AdapterExpandableContactTags(this);
        mAdapterExpandableList.setIsMaterial(isMaterialDesign());
        mListViewContactTags = (PinnedHeaderExpandListView) findViewById(R.id.list);
        mListViewContactTags.setAdapter(mAdapterExpandableList);
        mListViewContactTags.setPullRefreshEnable(false);
        mListViewContactTags.setDumyGroupView(LayoutInflater.from(this).inflate(R.layout.item_contact_tag_list_group_md, mListViewContactTags, false));
        // Expansion and collapse are tracked by position and reported as analytics events.
        mListViewContactTags.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 将展开的某一位加入列表
                mExpandedGrpId.add(groupPosition);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Tag", "Tagshow", "", 0);
            }
        });
        mListViewContactTags.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                // 展开的某一位从列表中删除
                mExpandedGrpId.remove(i);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Tag", "Taghide", "", 0);
            }
        });

        // 点击进入联系人信息界面
        mListViewContactTags.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indexes mGroupList with the adapter's group position; both branches open the
                // contact profile, and returning true marks the click handled.
                ImGroup group = mGroupList.get(groupPosition);
                if (group != null) {
                    List<ImUser> contacts = group.getContacts();
                    if (contacts != null) {
                        ImUser contact = contacts.get(childPosition);
                        if (contact != null) {
                            // 进入联系人信息界面
                            if (TextUtils.equals(group.getId(), String.valueOf(BLACK_LIST_GROUP_ID))) {
                                AliSourcingHermesRouteImpl.getInstance().jumpToPageContactProfile(ActivityContactTagList.this, contact);
                            } else {
                                AliSourcingHermesRouteImpl.getInstance().jumpToPageContactProfile(ActivityContactTagList.this, contact);
                            }
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Tag", "Member", contact.getId(), 0);
                        }
                    }
                }
                return true;
            }
        });
        // Long press opens the delete menu only on contact rows; returning true consumes the press
        // in every case.
        mListViewContactTags.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                if (view != null) {
                    int groupPosition = -1;
                    int childPosition = -1;
                    // Positions come from view tags; a missing tag throws on unboxing or casting
                    // and leaves the remaining positions at -1, so childPosition is only set when
                    // groupPosition was read first.
                    try {
                        groupPosition = (Integer) (view.getTag(R.id.group_position));
                        childPosition = (Integer) view.getTag(R.id.child_position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Group header rows carry no child position tag, so they stay at -1 and get no
                    // menu.
                    if (childPosition != -1) {
                        ImGroup group = mGroupList.get(groupPosition);
                        if (group != null) {
                            ImUser contact = group.getContacts().get(childPosition);
                            if (contact != null) {
                                showDialogContextMenu(contact.getUserProfile().getFullName(), contact.getId());
                            }
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * Builds a one-item menu; choosing it deletes the contact by id.
     */
    private void showDialogContextMenu(String name, final String contactId) {
        final DialogContextMenu dialogContextMenu = new DialogContextMenu(this);

        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(this.getString(R.string.delete_friend));
        dialogContextMenu.setMenuArray(menuList);

        dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogContextMenu.dismiss();
                // Matches the chosen item by its text against the same string resource used to
                // build the menu.
                if (dialogContextMenu.getItem(position).equals(ActivityContactTagList.this.getString(R.string.delete_friend))) {
                    deleteFriend(contactId);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Tag", "Delete", contactId, 0);
                }
            }
        });
        dialogContextMenu.show();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_contact_tag_list_md;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_tag);
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Tag", "Back", "", 0);
    }

    @Override
    public void onResume() {
        // Starts the load before the base onResume and clears the flag, so only the first resume
        // loads.
        if (isResumeNeedRefresh) {
            getContactAndGrp();
            isResumeNeedRefresh = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes posted load results so none touches the lists or views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void deleteFriend(String contactId) {
        // Empty ids are ignored; otherwise the service reports back through onSuccess or onError
        // on this activity.
        if (!TextUtils.isEmpty(contactId)) {
            ImContext.getInstance().getContactsService().deleteUser(contactId, this);
        }
    }


    /*
    * 获取通信录联系人和分组的信息
    */
    public void getContactAndGrp() {
        // Loading runs off the calling thread; results arrive later through mHandler.
        ThreadPool.getInstance().submit(new WeakRunnable(this));
    }

    /**
     * Passing false clears only the displayed list and keeps mGroupListTotal.
     */
    private void grpClear(boolean includeTotal) {
        mGroupList.clear();
        if (includeTotal) {
            mGroupListTotal.clear();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first request and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Tag", "Z03");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onContactSupplementUpdate() {
        //重新排序
        for (ImGroup group : mGroupList) {
            // Re-sorts each displayed group in place with the same comparator used during loading,
            // then refreshes the adapter if the views exist yet.
            group.sortContacts(mImUserComparator);
        }
        if (mAdapterExpandableList != null) {
            mAdapterExpandableList.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(ImUser contact) {

        // A successful delete always triggers a full reload.
        getContactAndGrp();

        // While searching, the deleted contact is also removed at once from every displayed group,
        // since the reload result arrives later.
        if (isSearching) {
            // 若在searching状态，删除操作单独处理
            for (ImGroup g : mGroupList) {
                if (g != null) {
                    g.removeContact(String.valueOf(contact.getId()));
                }
            }
            mAdapterExpandableList.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable throwable, String errorMsg) {
        // A failed delete shows a toast and stops the list's refresh indicator.
        showToastMessage(getString(R.string.refresh_contact_fail), 1);
        mListViewContactTags.onRefreshComplete();
    }
}
