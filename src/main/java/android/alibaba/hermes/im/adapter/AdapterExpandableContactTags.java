/*
 * Adapts a list of contact groups (ImGroup) to an expandable list with a pinned header. Each group
 * header shows the group's name and its contact count, and each child row shows one contact's
 * avatar, name and, for person contacts, a company. Child and header views store their group and
 * child positions as view tags so code elsewhere can find the item for a view.
 * configureDumyGroupView fills the pinned header view the same way getGroupView fills a normal
 * header. The isMaterial flag only chooses which header layout is inflated.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.control.PinnedHeaderExpandListView;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterExpandableContactTags extends BaseExpandableListAdapter implements
    PinnedHeaderExpandListView.PinnedHeaderExpandableListViewAdapter {

  /**
   * getGroupType always returns TYPE_FRIENDS_GROUP (1), which lies within the range 0..1 that this
   * count of 2 allows.
   */
  final private int VIEW_TYPE_COUNT = 2;

  final private int TYPE_FRIENDS_GROUP = 1;

  /**
   * Replaced by reference in setContactGroupList. It must not be null, because getGroupCount calls
   * size() on it.
   */
  private List<ImGroup> mGroupList = new ArrayList<ImGroup>();

  private Context mContext;
  /**
   * Only checked when a new header view is inflated. Headers that are already recycled keep their
   * old layout, so set this before the list is first drawn.
   */
  private boolean isMaterial = true;

  public AdapterExpandableContactTags(Context context) {
    mContext = context;
  }

  private Context getContext() {
    return mContext;
  }


  /**
   * The caller's list is stored as it is, so later changes to it reach the adapter only after
   * another notify call.
   */
  public void setContactGroupList(List<ImGroup> list) {
    mGroupList = list;
    notifyDataSetChanged();
  }

  /**
   * A null group gives a null child. A position out of range throws from List.get.
   */
  public Object getChild(int groupPosition, int childPosition) {
    ImGroup group = mGroupList.get(groupPosition);
    if (group == null) {
      return null;

    }
    ImUser user = group.getContacts().get(childPosition);

    return user;
  }

  /**
   * Ids are just positions, which fits hasStableIds returning false.
   */
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  public int getChildrenCount(int groupPosition) {
    ImGroup group = mGroupList.get(groupPosition);
    if (group == null) {
      return 0;
    }
    return group.getContacts().size();
  }


  /**
   * 好友条目
   */
  static final class FriendItemViewHolder {
    CircleImageView ivContactAvatar;
    TextView tvContactName;
    TextView tvCompanyName;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition,
      final boolean isLastChild, View convertView, ViewGroup parent) {
    // A null group or null contact returns null instead of a row view.
    ImGroup group = mGroupList.get(groupPosition);
    if (group == null) {
      return null;
    }

    final ImUser user = group.getContacts().get(childPosition);
    if (user == null) {
      return null;
    }

    FriendItemViewHolder holder;
    if (convertView == null) {
      holder = new FriendItemViewHolder();
      convertView =
          LayoutInflater.from(getContext())
              .inflate(R.layout.item_hermes_contacts_search, null);

      holder.ivContactAvatar = (CircleImageView) convertView.findViewById(R.id.id_avatar_item_hermes_contacts);
      holder.tvContactName = (TextView) convertView.findViewById(R.id.id_name_item_hermes_contacts);
      holder.tvCompanyName = (TextView) convertView.findViewById(R.id.id_company_item_hermes_contacts);

      convertView.setTag(holder);
    } else {
      holder = (FriendItemViewHolder) convertView.getTag();
    }
    // Tagged on every bind, not only at inflation, because a recycled view may now stand for
    // another position.
    convertView.setTag(R.id.group_position, groupPosition);
    convertView.setTag(R.id.child_position, childPosition);
    // An empty or null name becomes "" so the trim() calls below cannot fail on null.
    String name =user.getUserProfile().getFullName();
    if(TextUtils.isEmpty(name)){
      name = "";
    }
    holder.ivContactAvatar
    .setDrawLetter(name.trim());
    holder.ivContactAvatar
    .load(user
        .getUserProfile().getAvatar());
    holder.tvContactName.setText(name.trim());

    String companyName = "";
    // Only person contacts look up a company. Other types keep "", so their company line is
    // hidden.
    if(ImUser.UserType._TYPE_PERSON.equals(user.getType())){
      ImContactProfile profile = (ImContactProfile)user.getUserProfile();
      if(profile == null){
        companyName = "";
      }
      else{
        companyName = profile.getCompanyName();
      }
    }
    if(TextUtils.isEmpty(companyName)){
      holder.tvCompanyName.setVisibility(View.GONE);
    }
    else{
      holder.tvCompanyName.setVisibility(View.VISIBLE);
      holder.tvCompanyName.setText(companyName);
    }

    return convertView;
  }

  @Override
  public int getGroupType(int groupPosition) {
    return TYPE_FRIENDS_GROUP;
  }

  @Override
  public int getGroupTypeCount() {
    return VIEW_TYPE_COUNT;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mGroupList.get(groupPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public int getGroupCount() {
    return mGroupList.size();
  }

  class FriendGroupItemView {

    TextView groupName;
    TextView groupOnlineCount;
    ImageView indicator;
  }

  public View getGroupView(final int groupPosition, boolean isExpanded,
              View convertView, ViewGroup parent) {
    ImGroup group = mGroupList.get(groupPosition);
    FriendGroupItemView holder;
    if (convertView == null) {
      holder = new FriendGroupItemView();
      convertView =
          LayoutInflater.from(getContext())
              .inflate(isMaterial ? R.layout.item_contact_tag_list_group_md : R.layout.item_contact_tag_list_group, null);
      holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
      holder.groupOnlineCount =
          (TextView) convertView.findViewById(R.id.group_online_count);
      holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);

      convertView.setTag(holder);
    } else {
      holder = (FriendGroupItemView) convertView.getTag();
    }

    convertView.setTag(R.id.group_position, groupPosition);
    // A child position of -1 marks this view as a group header, not a contact row.
    convertView.setTag(R.id.child_position, -1);
    // This fixed group name is replaced by the localized ungrouped-friends string. Any other name
    // is shown as it is.
    if(TextUtils.equals(group.getName(), "未分组好友")){
      holder.groupName.setText(mContext
              .getResources().getString(R.string.ungrouped_friends));
    }
    else{
      holder.groupName.setText(group.getName());
    }

    // The count comes from the group's contacts list. For example, 12 contacts are formatted into
    // the count string with 12.
    final String str = getContext().getString(R.string.contact_tag_list_contact_count,
        group.getContacts().size());
    holder.groupOnlineCount.setText(str);

    // The arrow points up when the group is expanded and down when it is collapsed.
    if (isExpanded) {
      holder.indicator.setImageResource(R.drawable.ic_arrow_drop_up_black);
    } else {
      holder.indicator.setImageResource(R.drawable.ic_arrow_drop_down_black_edit);
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * The pinned header view may arrive without a holder tag, so one is built and tagged on first
   * use. Its arrow is set to up only at that time. The alpha argument is not read.
   */
  @Override
  public void configureDumyGroupView(View view, int groupPosition, int childPosition,
      int alpha) {
    // Unlike getGroupView, there is no null check here. The group at this position must exist.
    ImGroup group = mGroupList.get(groupPosition);

    FriendGroupItemView holder = (FriendGroupItemView) view.getTag();
    if (holder == null) {
      holder = new FriendGroupItemView();
      holder.groupName = (TextView) view.findViewById(R.id.group_name);
      holder.groupOnlineCount =
          (TextView) view.findViewById(R.id.group_online_count);
      holder.indicator = (ImageView) view.findViewById(R.id.indicator);
      holder.indicator.setImageResource(R.drawable.ic_arrow_drop_up_black);

      view.setTag(holder);
    }

    if(TextUtils.equals(group.getName(), "未分组好友")){
      holder.groupName.setText(mContext
              .getResources().getString(R.string.ungrouped_friends));
    }
    else{
      holder.groupName.setText(group.getName());
    }

    final String str =
        getContext().getString(R.string.contact_tag_list_contact_count,
            group.getContacts().size());
    holder.groupOnlineCount.setText(str);

  }

  public void setIsMaterial(boolean isMaterial) {
    this.isMaterial = isMaterial;
  }
}
