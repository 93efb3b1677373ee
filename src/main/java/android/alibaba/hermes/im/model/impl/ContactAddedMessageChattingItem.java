/*
 * Renders a system message row, and when its text equals the stranger notice it turns part of the
 * row into a link that sends an add-friend request. The constructor builds a relation presenter
 * bound to this row as its view, so the presenter's results come back through the IRelationView
 * callbacks here, mostly as toasts. Binding reads the view holder that
 * ContactAddedMessageChattingType attached as the view's tag.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

/**
 * Multi-View ViewItem
 */
public class ContactAddedMessageChattingItem extends AbstractChattingItem
		implements PresenterRelationImpl.IRelationView {

	private static final String TAG = "ContactAddedMessageChattingItem";

	private PresenterRelationImpl mPresenterRelation;

	public ContactAddedMessageChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
		super(context, message, type, presenterChat, pageTrackInfo);
		// The context must be an Activity, or this cast throws ClassCastException. The chat
		// presenter must also be non-null here, because its conversation id is fetched at
		// construction time.
		mPresenterRelation = new PresenterRelationImpl((Activity) mContext, this, mPresenterChat.getConversationId());
	}

	@Override
	public void bindToView(View view) {
		ContactAddedMessageChattingType.ViewHolder viewHolder = (ContactAddedMessageChattingType.ViewHolder) view.getTag();

		// Only the stranger notice gets the clickable text; any other content is shown as plain
		// text.
		if (mMessage.getMessageElement().content().equals(mContext.getString(R.string.still_stranger))) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String start = mContext.getString(R.string.messenger_chat_addcontacts);
			String middle = mContext.getString(R.string.messenger_chat_addcontactstwo);
			String end = " ";
			builder.append(start).append(middle).append(end);

			// Colour and click cover only the middle string. For example, with a 10-character
			// start and a 4-character middle, both spans cover offsets 10 to 14, and the trailing
			// space stays outside them.
			builder.setSpan(new ForegroundColorSpan(Color.rgb(25, 150, 230)), start.length(), start.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The content is checked again at click time, because setData can swap the
					// message after this row was bound.
					boolean isContact = TextUtils.equals(mMessage.getMessageElement().content(), mContext.getString(R.string.still_stranger));
					if (isContact) {
						addContacts();
						AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "addcontacts", "", 0);
					}
				}
			}, start.length(), start.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.textView.setClickable(false);
			viewHolder.textView.setText(builder);
		} else {
			viewHolder.textView.setText(mMessage.getMessageElement().content());
		}
	}

	/**
	 * The friend request goes to the current conversation id; the result arrives later through
	 * addFriendSuccess or showToast.
	 */
	private void addContacts() {
		if (mPresenterRelation != null) {
			mPresenterRelation.addFriend(mPresenterChat.getConversationId());
		}
	}

	@Override
	public void addFriendSuccess() {
		Toast.makeText(mContext, R.string.messenger_chatlist_added, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void delUserSuccess() {

	}

	@Override
	public void blockUserSuccess() {

	}

	@Override
	public void unblockSuccess() {

	}

	@Override
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(int toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
}
