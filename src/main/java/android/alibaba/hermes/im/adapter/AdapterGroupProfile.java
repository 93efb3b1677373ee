/*
 * Lists the members of a group in a list view, showing each member's avatar, name and, by role, an
 * icon after the name. Rows are recycled through a tagged ViewHolder. Every bind sets the trailing
 * icon or clears it, so a recycled row never keeps another member's role icon. Items are read as
 * ImTribeContact, and the adapter's context must be an Activity for the icon size lookup.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterGroupProfile extends AdapterParentBase<ImUser> {

	public AdapterGroupProfile(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_hermes_group_profile, null);
			viewHolder.avatar = (StateCircleImageView) convertView.findViewById(R.id.id_item_hermes_group_profile_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.id_item_hermes_group_profile_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast assumes every item is an ImTribeContact. A null item leaves the recycled row
		// showing its old content.
		ImTribeContact tribeContact = (ImTribeContact) getItem(position);
		if (tribeContact != null) {
			// The name is used both as the row text and as the avatar's letter placeholder.
			ImContactProfile imContactProfileImpl = (ImContactProfile) tribeContact.getUserProfile();
			viewHolder.name.setText(imContactProfileImpl.getFullName());
			viewHolder.avatar.setDrawLetter(imContactProfileImpl.getFullName());
			viewHolder.avatar.load(imContactProfileImpl.getAvatar());
			// Role 1 shows the host icon and role 2 the manager icon. The icon is 12 times the
			// device density, so a density of 2.0 gives a 24-pixel square.
			if(tribeContact.getTribeRole() == 1){
				Drawable drawableRight = getContext().getResources()
						.getDrawable(R.drawable.ic_group_host);
				int iconSize = (int) (12 * ScreenSizeUtil
						.getDeivceDensity((Activity) getContext()));

				// setCompoundDrawables draws using the drawable's own bounds, so the bounds must
				// be set first or the icon will not appear at the intended size.
				drawableRight.setBounds(0, 0, iconSize, iconSize);
				viewHolder.name.setCompoundDrawables(null, null, drawableRight,
						null);
			}else if(tribeContact.getTribeRole() == 2){
				Drawable drawableRight = getContext().getResources()
						.getDrawable(R.drawable.ic_group_manager);
				int iconSize = (int) (12 * ScreenSizeUtil
						.getDeivceDensity((Activity) getContext()));

				drawableRight.setBounds(0, 0, iconSize, iconSize);
				viewHolder.name.setCompoundDrawables(null, null, drawableRight,
						null);
			}else{
				// recycled views may still carry a role icon
				viewHolder.name.setCompoundDrawables(null, null, null, null);
			}
		}
		return convertView;
	}

	/**
	 * Caches the two views looked up once per inflated row.
	 */
	final static class ViewHolder {
		StateCircleImageView avatar;
		TextView name;
	}

}
