/*
 * Shows a message thread as a list of message cards. The first card also carries the thread
 * subject and a charge indicator, and its text is styled differently from the rest. Each bind
 * fills the sender, receiver, time, HTML content, attachments and product cards from one Message.
 * A tap on a product card is routed back to this adapter's onItemClick, which opens the product
 * page and logs an analytics event. The subject, charge info and tracking info are fixed at
 * construction and shared by every row.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.InquiryModel;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.hermes.email.sdk.pojo.Message;
import android.alibaba.hermes.email.sdk.pojo.ProductCardInfo;
import android.alibaba.hermes.email.util.UrlImageGetter;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.attachment.AdapterAttachmentGridViewWithFileInfo;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.scroller.GridViewInScrollView;
import com.alibaba.intl.android.graphics.scroller.ListViewInScrollView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterMessage extends RecyclerViewBaseAdapter<Message> implements AdapterView.OnItemClickListener {

    private String mSubject;
    private Chargement mChargement;
    private PageTrackInfo mPageTrackInfo;
	/**
	 * pageTrackInfo must be non-null before any product card is tapped, because onItemClick reads
	 * its page name without a check.
	 */
	public AdapterMessage(Context context, String subject, Chargement chargement, PageTrackInfo pageTrackInfo) {
		super(context);
        mSubject = subject;
		mChargement = chargement;
		mPageTrackInfo = pageTrackInfo;
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View itemView = getLayoutInflater().inflate(R.layout.item_hermes_message_detail,parent,false);
		return new ItemViewHolder(itemView);
	}

	public class ItemViewHolder extends ViewHolder{
		private TextView mTVSubject,mSenderLabel,mReceiverLabel;
		private ImageView mChargeImage,mSenderEnterDetail,mEnterDetail;
		private TextView mSenderName,mReceiverName;
		private TextView mTime;
		private TextView mContent;
		private View mContentLine;
		private View mLineEnd;
		private ListViewInScrollView mProductCardListView;
		private GridViewInScrollView mGridView;
		private View mGridViewLayout;
		private View mChargeLayout;
		private RelativeLayout mMemberInfoLayout;
		private RelativeLayout mReceiverInfoLayout;
		private RelativeLayout mSenderLayout;
		private RelativeLayout mReceiverLayout;
		/**
		 * Footer currently attached to this holder's product list, kept so that a rebind can
		 * remove it before adding another; null when none is attached.
		 */
		private View mFooterView;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}
		
		@Override
		protected void createViewHolderAction(View itemView) {
			mTVSubject = (TextView) itemView.findViewById(R.id.id_tv_subject_item_message_detail);
			
			mChargeLayout = itemView.findViewById(R.id.id_subject_item_charge_detail);
			mChargeImage = (ImageView) itemView.findViewById(R.id.id_subject_item_charge_image);
			
			mReceiverLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_receiver_info_message_detail);
			mReceiverInfoLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_receiver_info);
			mReceiverLabel = (TextView) itemView.findViewById(R.id.id_receiver_label_message_detail);
			// The label texts are set once per holder here rather than on each bind, since they do
			// not depend on the item.
			mReceiverLabel.setText(getContext().getString(R.string.messenger_inquiry_from) + ":");
			mReceiverName = (TextView) itemView.findViewById(R.id.id_name_message_detail);
			mEnterDetail  = (ImageView) itemView.findViewById(R.id.iv_enter_receiver_detail_message_detail);
			
			mTime = (TextView) itemView.findViewById(R.id.id_time_item_messages);
			
			mSenderLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_sender_info);
			mSenderLabel = (TextView) itemView.findViewById(R.id.id_subject_label_message_detail);
			mSenderLabel.setText(getContext().getString(R.string.messenger_inquiry_to) + ":");
			mSenderName = (TextView) itemView.findViewById(R.id.id_subject_message_detail);
			mSenderEnterDetail = (ImageView) itemView.findViewById(R.id.iv_enter_sender_detail_message_detail);
			
			mMemberInfoLayout = (RelativeLayout) itemView.findViewById(R.id.id_layout_member_info_message_detail);
			mProductCardListView = (ListViewInScrollView) itemView.findViewById(R.id.id_product_card_list_view);
			mContentLine = itemView.findViewById(R.id.id_line_message_detail);
			mContent = (TextView) itemView.findViewById(R.id.id_content_message_detail);
			mGridViewLayout = itemView.findViewById(R.id.id_layout_attachment_detail_view);
			mGridView = (GridViewInScrollView) itemView.findViewById(R.id.id_gridview_attachment_detail_view);
			mLineEnd = itemView.findViewById(R.id.id_line_end_message_detail);
		}
		

		@Override
		public void bindViewHolderAction(final int position) {
			// Top margins are set in both branches because holders are recycled. The first card
			// uses the s3 and s2 gaps, while other cards use s1 for both; without this, a reused
			// holder would keep the previous card's margins.
			if (position == 0) {
				mTVSubject.setText(mSubject);
				displayPayInfo(mChargement);

				mTVSubject.setVisibility(View.VISIBLE);
				int gap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s3);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mReceiverLayout.getLayoutParams();
				layoutParams.setMargins(0, gap, 0, 0);
				mReceiverLayout.setLayoutParams(layoutParams);

				int senderGap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s2);
				LinearLayout.LayoutParams senderLayoutParams = (LinearLayout.LayoutParams) mSenderLayout.getLayoutParams();
				senderLayoutParams.setMargins(0, senderGap, 0, 0);
				mSenderLayout.setLayoutParams(senderLayoutParams);

			}else{
				int gap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mReceiverLayout.getLayoutParams();
				layoutParams.setMargins(0, gap, 0, 0);
				mReceiverLayout.setLayoutParams(layoutParams);

				int senderGap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1);
				LinearLayout.LayoutParams senderLayoutParams = (LinearLayout.LayoutParams) mSenderLayout.getLayoutParams();
				senderLayoutParams.setMargins(0, senderGap, 0, 0);
				mSenderLayout.setLayoutParams(senderLayoutParams);

				// Hiding the subject and charge views undoes what a holder bound at position 0 may
				// have shown.
				mTVSubject.setVisibility(View.GONE);
				mChargeLayout.setVisibility(View.GONE);
			}
			final Message message = getItem(position); 
			if(null != message){
				String messageContent = message.content;
				// Non-empty content is parsed as HTML, with UrlImageGetter fetching inline images
				// into mContent. Empty or null content is set as is, and the divider line is
				// hidden.
				if(!TextUtils.isEmpty(messageContent)){
					mContent.setText(Html.fromHtml(
							messageContent,
							new UrlImageGetter(AdapterMessage.this.getContext(), mContent), null));
	                mContentLine.setVisibility(View.VISIBLE);
				}else{
					mContent.setText(messageContent);
					mContentLine.setVisibility(View.GONE);
				}
				
				if (position == 0) {
					mContent.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
				} else {
					mContent.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
				}
				
				if(message.sender != null){
					// Only on the first card, and only when the sender is not the current user, is
					// the name shown in orange and made clickable to open that member's profile.
					// Otherwise the click listener is cleared, so a recycled holder does not keep
					// an old one.
					if(!message.sender.isMe && position == 0){
						mReceiverName.setText(message.sender.feedbackDisplayName);
						mReceiverName.setTextColor(getContext().getResources().getColor(R.color.bg_orange_common));
						mEnterDetail.setVisibility(View.VISIBLE);
						mReceiverInfoLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfileByMessageDetail(getContext(), message.sender.loginId);
								AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "sender_profile", "sender_id=" + message.sender.loginId, 0);							}
						});
					}else{
						if (position == 0) {
							mReceiverName.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
						} else {
							mReceiverName.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
						}

						mReceiverName.setText(message.sender.feedbackDisplayName);
						mEnterDetail.setVisibility(View.GONE);
						mReceiverInfoLayout.setOnClickListener(null);
					}
				}
				mTime.setText(TimeUtil.convertDisplayFreecallTime(message.createTimestamp));

				// On the first card the time is 10sp with the N2_2 colour; on the rest it is 14sp
				// with N2_3. Both branches set size and colour so that recycled holders do not
				// keep the other style.
				if (position == 0) {
					mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
					mTime.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_2));
				} else {
					mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
					mTime.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
				}
				if(message.receiver != null){
					// Same rule as for the sender: the receiver is highlighted and clickable only
					// on the first card when it is not the current user, with the member-info
					// layout as the tap target.
					if(!message.receiver.isMe && position == 0){
						mSenderName.setText(message.receiver.feedbackDisplayName);
						mSenderName.setTextColor(getContext().getResources().getColor(R.color.bg_orange_common));
						mSenderEnterDetail.setVisibility(View.VISIBLE);
						mMemberInfoLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfileByMessageDetail(getContext(), message.receiver.loginId);
								AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "sender_profile", "sender_id=" + message.receiver.loginId, 0);

							}
						});
					}else{
						if (position == 0) {
							mSenderName.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
						} else {
							mSenderName.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_3));
						}
						mSenderName.setText(message.receiver.feedbackDisplayName);
						mSenderEnterDetail.setVisibility(View.GONE);
						mMemberInfoLayout.setOnClickListener(null);
					}
				}


				// A new attachment adapter is created on every bind, and it also acts as the
				// grid's item click listener.
				if (message.attachmentList != null && !message.attachmentList.isEmpty()) {
					mGridViewLayout.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.VISIBLE);
					AdapterAttachmentGridViewWithFileInfo mAdapter = new AdapterAttachmentGridViewWithFileInfo(AdapterMessage.this.getContext());
					mAdapter.setArrayList(message.attachmentList);
					mGridView.setAdapter(mAdapter);
					mGridView.setOnItemClickListener(mAdapter);
				}else{
					mGridView.setVisibility(View.GONE);
					mGridViewLayout.setVisibility(View.GONE);
				}

				// The trailing divider is hidden only under the last message.
				if(position == getItemCount() - 1){
					mLineEnd.setVisibility(View.GONE);
				}else{
					mLineEnd.setVisibility(View.VISIBLE);
				}
				mProductCardListView.setOnItemClickListener(AdapterMessage.this);
				// Any footer added in an earlier bind is removed first, so a recycled holder never
				// shows a stale quantity or stacks up footers.
				if (mFooterView != null) {
					mProductCardListView.removeFooterView(mFooterView);
					mFooterView = null;
				}
				// productListNew takes priority over productList. The quantity footer is added
				// only in the productList branch, and only when messageProperties has a non-empty
				// orderQuantity; its unit is the first product's priceUnit.
				if (message.productListNew != null && !message.productListNew.isEmpty()) {
					mProductCardListView.setVisibility(View.VISIBLE);
					AdapterProductCard adapterProductCard = new AdapterProductCard(AdapterMessage.this.getContext());
					mProductCardListView.setAdapter(adapterProductCard);
					adapterProductCard.setArrayList(message.productListNew);
				} else if (message.productList != null && !message.productList.isEmpty()) {
					if (message.messageProperties != null && !TextUtils.isEmpty(message.messageProperties.orderQuantity)) {
						View view = LayoutInflater.from(getContext()).inflate(R.layout.item_product_card_footer_mesage_detail, null);
						mProductCardListView.addFooterView(view);
						mFooterView = view;
						bindFooterView(view, message.messageProperties.orderQuantity, message.productList.get(0).priceUnit);
					}
					mProductCardListView.setVisibility(View.VISIBLE);
					AdapterProductCard adapterProductCard = new AdapterProductCard(AdapterMessage.this.getContext());
					mProductCardListView.setAdapter(adapterProductCard);
					adapterProductCard.setArrayList(message.productList);
				} else {
					mProductCardListView.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Maps InquiryModel's chargement type to the charge banner: 1 hides it, 2 shows the open
		 * icon and 4 the close icon. Any other value leaves the visibility the previous bind gave
		 * it.
		 */
		private void displayPayInfo(Chargement chargement) {
			switch (InquiryModel.getChargementType(chargement)) {
			case 1:
				mChargeLayout.setVisibility(View.GONE);
				break;
			case 2:
				mChargeLayout.setVisibility(View.VISIBLE);
				mChargeImage.setImageResource(R.drawable.ic_inquiry_open);
				break;
			case 4:
				mChargeLayout.setVisibility(View.VISIBLE);
				mChargeImage.setImageResource(R.drawable.ic_inquiry_close);
				break;
			default:
				break;
			}
		}


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A footer added without data yields a null item here, so the null check skips taps on the
		// quantity footer.
		ProductCardInfo info = (ProductCardInfo) parent.getItemAtPosition(position);
		if(null != info){
			// Seller-style apps open the product's detail URL in a hybrid web page; other apps
			// open the native product page by id.
			if(AppTypeHelper.isSellerAppStyle()){
				AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(getContext(), info.productDetailUrl);
			}else {
				AliSourcingHermesRouteImpl.getInstance().jumpToPageProductDetail(getContext(), String.valueOf(info.productId));
			}
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "product_detail", "product_id=" + info.productId,0);
		}
	}

	/**
	 * Builds the "quantity needed" line and colours everything after the label prefix. For
	 * example, a 10-character prefix with quantity "500" and unit "Pieces" gives 20 characters,
	 * and the span covers 10 to 20. If both values are empty the span has zero length. The
	 * EXCLUSIVE_INCLUSIVE flag means text later appended at the end would take the colour too.
	 */
	private void bindFooterView(View view,String quantity,String product){
		TextView tv = (TextView) view.findViewById(R.id.id_tv_product_quantity_new);
		StringBuilder builder = new StringBuilder();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String from = getContext().getString(R.string.inquiries_detail_quantity_needed) + " ";
		builder.append(from);
		int length = from.length();
		if(!TextUtils.isEmpty(quantity)){
			builder.append(quantity).append(" ");
		}
		if(!TextUtils.isEmpty(product)){
			builder.append(product);
		}
		sb.append(builder);
		sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_value_3)), length,builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(sb);
	}
}
