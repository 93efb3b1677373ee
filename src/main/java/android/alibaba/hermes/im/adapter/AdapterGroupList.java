/*
 * Shows tribe (group chat) entries in a RecyclerView list, with each row giving the tribe's name,
 * its avatar and an icon for its receive state. Each holder sets a default group avatar once when
 * it is created and updates its views on each bind. The isMaterialDesign flag is only stored and
 * read back here; binding does not use it.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImTribeProfile;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterGroupList extends RecyclerViewBaseAdapter {

  private boolean isMaterialDesign = false;

  public AdapterGroupList(Context context) {
    super(context);
  }

  public boolean isMaterialDesign(){
    return isMaterialDesign;
  }

  public void setIsMaterialDesign(boolean isMaterialDesign){
    this.isMaterialDesign = isMaterialDesign;
  }

  @Override
  public RecyclerViewBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(getContext())
        .inflate(R.layout.item_hermes_groups, parent, false));
  }

  /**
   * Named ViewHolder like the base type, so inside this adapter the name refers to this class.
   */
  class ViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

    CircleImageView ivGroupAvatar;
    TextView tvGroupName;
    ImageView ivBlockIcon;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    protected void createViewHolderAction(View itemView) {
      ivGroupAvatar = (CircleImageView) itemView
          .findViewById(R.id.id_avatar_item_hermes_groups);
      tvGroupName = (TextView) itemView.findViewById(R.id.id_name_item_hermes_groups);
      ivBlockIcon = (ImageView) itemView.findViewById(R.id.id_block_icon_item_hermes_groups);

      // Set once per holder, so every later load of an avatar into this view uses the same default
      // group image.
      ivGroupAvatar.setDefaultImage(R.drawable.chat_group_default_icon);
    }

    @Override
    public void bindViewHolderAction(final int position) {
      ImUser item = (ImUser) getItem(position);
      // Only tribe items are bound. Rows for other types are left as their holder was last bound.
      if (ImUser.UserType._TYPE_TRIBE.equals(item.getType())) {
        // The profile of a tribe item must be an ImTribeProfile, or this cast throws.
        ImTribeProfile profile = (ImTribeProfile) item.getUserProfile();
        tvGroupName.setText(profile.getFullName());
        ivGroupAvatar.load(profile.getAvatar());
        // Receive state 0 shows the block icon and 1 shows the mute icon. Any other value hides
        // the icon.
        if(item.getReceiveState() == 0){
          ivBlockIcon.setImageResource(R.drawable.tribe_block_icon_md);
          ivBlockIcon.setVisibility(View.VISIBLE);
        }
        else if(item.getReceiveState() == 1){
          ivBlockIcon.setImageResource(R.drawable.tribe_mute_icon_md);
          ivBlockIcon.setVisibility(View.VISIBLE);
        }
        else{
          ivBlockIcon.setVisibility(View.GONE);
        }
      }
    }
  }
}
