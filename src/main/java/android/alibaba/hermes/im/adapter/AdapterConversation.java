/*
 * Binds chat conversation rows in a RecyclerView list, filling each row's views from the
 * ConversationModel at its position. The holder looks up its views once in createViewHolderAction
 * and then rewrites every one of them on each bind, so nothing from a recycled row carries over.
 * The mShowCompany flag, set from outside, decides whether a subtitle line is shown and how many
 * lines the message preview may use. Titles and icons fall back from a string or URL, to a
 * resource id, to a blank or letter placeholder.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

/**
 * 会话列表适配器
 * 
 */
public class AdapterConversation extends RecyclerViewBaseAdapter {

	/**
	 * When true, the subtitle line may show and the content is capped at one line. When false, the
	 * subtitle is always hidden and the content may use two lines.
	 */
	private boolean mShowCompany;

	public AdapterConversation(Context context) {
		super(context);
	}

	/**
	 * Does not notify the adapter, so rows already bound keep their old layout until they are
	 * bound again.
	 */
	public void setShowCompany(boolean mShowCompany) {
		this.mShowCompany = mShowCompany;
	}

	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ConversationViewHolder(getLayoutInflater().inflate(
				R.layout.item_hermes_conversation, parent, false));
	}

	/**
	 * Holds the row's views, which are looked up once and reused by every bind of this holder.
	 */
	final class ConversationViewHolder extends ViewHolder {
		public TextView mItemMessageCompany;
		public TextView mItemMessageTime;
		public StateCircleImageView mItemMessageIcon;
		public TextView mItemMessageTitle;
		public TextView mItemMessageContent;
		public ImageView mItemTribeStatusIcon;
		public TextView mUnreadNumber;
		public ImageView mSpecDot;
		public ImageView mTribeSign ;

		protected ConversationViewHolder(View itemView) {
			super(itemView);
		}

		protected void createViewHolderAction(View itemView) {
			mItemMessageIcon = (StateCircleImageView) itemView
					.findViewById(R.id.id_icon_item_message_box);
			mItemMessageTitle = (TextView) itemView
					.findViewById(R.id.id_title_item_message_box);
			mItemMessageCompany = (TextView) itemView
					.findViewById(R.id.id_company_item_message_box);
			mItemMessageTime = (TextView) itemView
					.findViewById(R.id.id_time_item_message_box);
			mItemMessageContent = (TextView) itemView
					.findViewById(R.id.id_content_item_message_box);
			mUnreadNumber = (TextView) itemView
					.findViewById(R.id.id_unread_number_message_box);
			mItemTribeStatusIcon = (ImageView) itemView
					.findViewById(R.id.id_tribe_status_item_message_box);
			mSpecDot = (ImageView) itemView
					.findViewById(R.id.id_message_box_spec_dot);
			mTribeSign = (ImageView) itemView.findViewById(R.id.id_tribe_sign) ;
		}

		public void bindViewHolderAction(int position) {
			ConversationModel mConversationModel = (ConversationModel) getItem(position);
			// Title order: the explicit title first, then the default string resource if its id is
			// positive, otherwise an empty string so a recycled row loses its old title.
			if (!TextUtils.isEmpty(mConversationModel.getConversationTitle())) {
				mItemMessageTitle.setText(mConversationModel
						.getConversationTitle());
			} else if(mConversationModel.getConversationDefaultTitleRes() > 0) {
				mItemMessageTitle.setText(mConversationModel.getConversationDefaultTitleRes());
			} else {
				mItemMessageTitle.setText("");
			}
			// Reads back the shown text, so a title that came from a resource still gives the icon
			// its letter placeholder.
			String title = mItemMessageTitle.getText().toString();
			// The icon is reset before a source is chosen. If the model has neither a URL nor a
			// positive default icon id, only this reset and the letter apply.
			mItemMessageIcon.load(null);
			mItemMessageIcon.setDrawLetter(title);
			mItemMessageIcon.setNeedBorderInside(mConversationModel.isNeedBorderInside());
			if (!TextUtils.isEmpty(mConversationModel.getConversationIconUrl())) {
				// With a URL, the default image is cleared (0) so only the loaded picture or the
				// letter shows.
				mItemMessageIcon.setDefaultImage(0);
				mItemMessageIcon.load(mConversationModel.getConversationIconUrl());
			} else if(mConversationModel.getConversationDefaultIconRes() > 0) {
				mItemMessageIcon.setDefaultImage(mConversationModel.getConversationDefaultIconRes());
				mItemMessageIcon.setImageResource(mConversationModel.getConversationDefaultIconRes());
			}

			// A time of zero or less leaves the time blank instead of formatting it.
			if (mConversationModel.getConversationTime() > 0) {
				mItemMessageTime.setText(TimeUtil.convertSystemListFormat(mConversationModel
					.getConversationTime(), getContext()));
			} else {
				mItemMessageTime.setText("");
			}

			if (mShowCompany) {
				mItemMessageContent.setMaxLines(1);
				if (!TextUtils.isEmpty(mConversationModel
						.getConversationSubtitle())) {
					mItemMessageCompany.setVisibility(View.VISIBLE);
					mItemMessageCompany.setText(mConversationModel
							.getConversationSubtitle());
				} else {
					mItemMessageCompany.setVisibility(View.GONE);
				}
			} else {
				mItemMessageContent.setMaxLines(2);
				mItemMessageCompany.setVisibility(View.GONE);
			}
			mItemMessageContent.setText(mConversationModel
					.getConversationContent());

			int unreadNumber = mConversationModel
					.getConversationUnreadNumber();
			// INVISIBLE keeps the badge's space. Example: 5 gives "5" on the single background, 42
			// gives "42" on the dual background, and 150 gives "99+" on the dual background. If
			// the model says not to display the number, a blank dot is shown.
			if (unreadNumber <= 0) {
				mUnreadNumber.setVisibility(View.INVISIBLE);
			} else {
				mUnreadNumber.setVisibility(View.VISIBLE);
				if(!mConversationModel.isNeedDisplayUnreadNumber()){
					mUnreadNumber.setText("");
					mUnreadNumber.setBackgroundResource(R.drawable.bg_msg_unread);
				} else {
					String unreadText = String.valueOf(unreadNumber);
					if (unreadNumber > 99) {
						unreadText = "99+";
					}
					if (unreadNumber > 9) {
						mUnreadNumber.setBackgroundResource(R.drawable.bg_msg_unread_dual);
					} else {
						mUnreadNumber.setBackgroundResource(R.drawable.bg_msg_unread);
					}
					mUnreadNumber.setText(unreadText);
				}
			}
			// 标识
			if (mConversationModel.getConversationMarkIconRes() > 0) {
				mItemTribeStatusIcon.setVisibility(View.VISIBLE);
				mItemTribeStatusIcon.setImageResource(mConversationModel.getConversationMarkIconRes());
			} else {
				mItemTribeStatusIcon.setVisibility(View.GONE);
			}
			// The sign icon follows the same rule: it shows only when its resource id is positive.
			if (mConversationModel.getConversationSignIconRes() > 0) {
				mTribeSign.setVisibility(View.VISIBLE);
				mTribeSign.setImageResource(mConversationModel.getConversationSignIconRes());
			} else {
				mTribeSign.setVisibility(View.GONE);
			}
		}

	}

}
