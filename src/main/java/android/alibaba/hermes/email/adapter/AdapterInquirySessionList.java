/*
 * Shows the messages of one session as rows of two kinds, chosen by getItemViewType. Messages
 * whose onepageBizType is "order" get the order layout, with targetId as their subject. All others
 * get the general message layout, where content is rendered as HTML with inline images fetched
 * through UrlImageGetter. onCreateViewHolder inflates the layout that matches the type. Each
 * holder's bind then calls updateItem or updateOrderItem, and both share displayHeadPortrait for
 * the avatar.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.Message;
import android.alibaba.hermes.email.util.UrlImageGetter;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterInquirySessionList extends RecyclerViewBaseAdapter {

    public AdapterInquirySessionList(Context context) {
        super(context);
    }

    /**
     * These are the only view types getItemViewType returns, and the only ones onCreateViewHolder
     * can build a holder for.
     */
    private final int _TYPE_INQUIRY_NORMAL = 0;
    private final int _TYPE_INQUIRY_ORDER = 1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == _TYPE_INQUIRY_NORMAL) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_messages, parent, false));
        } else if (_TYPE_INQUIRY_ORDER == viewType) {
            return new ItemViewOrderHolder(getLayoutInflater().inflate(R.layout.layout_item_order_message_list, parent, false));
        }
        // A view type other than the two constants gets a null holder.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The item at every position must be non-null, since its field is read without a check.
        // The "order" match is case-sensitive, and a null onepageBizType yields the normal type.
        Message message = (Message)getItem(position);
        if (message.onepageBizType != null && message.onepageBizType.equals("order")) {
            return _TYPE_INQUIRY_ORDER;
        } else {
            return _TYPE_INQUIRY_NORMAL;
        }
    }

    /**
     * Holder for the order layout. Name, time, country, attachment and portrait reuse the general
     * layout's ids, but the subject lives in id_order_content_item_messages.
     */
    public class ItemViewOrderHolder extends ViewHolder {
        public TextView mItemOrderName;
        public TextView mItemOrderTime;
        public TextView mItemOrderSubject;
        public LoadableImageView mItemOrderCountry;
        public ImageView mItemOrderAttachment;
        public CircleImageView mItemOrderCircleIV;

        public ItemViewOrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemOrderName = (TextView) convertView.findViewById(R.id.id_address_item_messages);
            mItemOrderTime = (TextView) convertView.findViewById(R.id.id_time_item_messages);
            mItemOrderSubject = (TextView) convertView.findViewById(R.id.id_order_content_item_messages);
            mItemOrderCountry = (LoadableImageView) convertView.findViewById(R.id.id_country_item_messages);
            mItemOrderAttachment = (ImageView) convertView.findViewById(R.id.id_attachment_item_messages);
            mItemOrderCircleIV = (CircleImageView) convertView.findViewById(R.id.id_icon_item_inquiry_sciv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            updateOrderItem(this, position);
        }
    }

    /**
     * Holder for the general message layout; binding is passed to updateItem.
     */
    public class ItemViewHolder extends ViewHolder {
        public TextView mItemName;
        public TextView mItemTime;
        public TextView mItemSubject;
        public TextView mItemContent;
        public LoadableImageView mItemCountry;
        public ImageView mItemAttachment;

        public CircleImageView mItemCircleIV;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemName = (TextView) convertView.findViewById(R.id.id_address_item_messages);
            mItemTime = (TextView) convertView.findViewById(R.id.id_time_item_messages);
            mItemSubject = (TextView) convertView.findViewById(R.id.id_subject_item_messages);
            mItemContent = (TextView) convertView.findViewById(R.id.id_content_item_messages);
            mItemCountry = (LoadableImageView) convertView.findViewById(R.id.id_country_item_messages);
            mItemAttachment = (ImageView) convertView.findViewById(R.id.id_attachment_item_messages);

            mItemCircleIV = (CircleImageView)convertView.findViewById(R.id.id_icon_item_inquiry_sciv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            updateItem(this, position);
        }
    }

    /**
     * Binds one message into a general row. A null item leaves the recycled row untouched. The
     * content view is hidden only when a sender exists; without one its visibility is left as it
     * was.
     */
    protected void updateItem(ItemViewHolder itemViewHolder, int position) {
        Message message = (Message) getItem(position);
        if (message != null) {
            String senderName = null;
            String senderHeadPortraitUrl = null;

            if (message.sender != null) {
                itemViewHolder.mItemContent.setVisibility(View.GONE);
                itemViewHolder.mItemName.setVisibility(View.VISIBLE);
                itemViewHolder.mItemName.setText(message.sender.feedbackDisplayName);
                senderName = message.sender.feedbackDisplayName;

                // An empty portrait path is not kept, so displayHeadPortrait falls back to the
                // name's letter.
                if (!TextUtils.isEmpty(message.sender.portraitPath)) {
                    senderHeadPortraitUrl = message.sender.portraitPath;
                }
                // The flag shows only when contact info exists and has a country abbreviation;
                // every other case hides it.
                if (message.sender.memberContactInfo != null) {
                    if (TextUtils.isEmpty(message.sender.memberContactInfo.countryAbbr)) {
                        itemViewHolder.mItemCountry.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mItemCountry.setVisibility(View.VISIBLE);
                        itemViewHolder.mItemCountry.load(CountryUtils.getCountryFlag(
                                message.sender.memberContactInfo.countryAbbr));
                    }
                } else {
                    itemViewHolder.mItemCountry.setVisibility(View.GONE);
                }

            } else {
                // With no sender, name and flag are hidden. Both portrait arguments are then null,
                // so the portrait is cleared.
                itemViewHolder.mItemName.setVisibility(View.GONE);
                itemViewHolder.mItemCountry.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(senderHeadPortraitUrl)) {
                displayHeadPortrait(itemViewHolder.mItemCircleIV, senderHeadPortraitUrl, senderName);
            } else {
                displayHeadPortrait(itemViewHolder.mItemCircleIV, null, senderName);
            }

            long createTime = message.createTimestamp;
            // The timestamp is formatted through TimeUtil.convertSystemListFormat with the
            // adapter's context.
            itemViewHolder.mItemTime.setText(TimeUtil.convertSystemListFormat(createTime, mContext));

            String content = message.content;
            if (!TextUtils.isEmpty(content)) {
                // Inline images in the HTML load into mItemSubject through UrlImageGetter, and no
                // tag handler is given. Null or empty content is set directly, which clears an
                // older subject.
                itemViewHolder.mItemSubject.setText(
                        Html.fromHtml(content, new UrlImageGetter(mContext, itemViewHolder.mItemSubject),null));
            } else {
                itemViewHolder.mItemSubject.setText(content);
            }

            // The attachment icon shows only for a non-null, non-empty attachment list.
            if (message.attachmentList != null && !message.attachmentList.isEmpty()) {
                itemViewHolder.mItemAttachment.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mItemAttachment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same sender, flag, portrait, time and attachment rules as updateItem. The
     * difference is that the subject shows the message's targetId as plain text.
     */
    protected void updateOrderItem(ItemViewOrderHolder itemViewHolder, int position) {
        Message message = (Message) getItem(position);
        if (message != null) {
            String senderName = null;
            String senderHeadPortraitUrl = null;

            if (message.sender != null) {
                itemViewHolder.mItemOrderName.setVisibility(View.VISIBLE);
                itemViewHolder.mItemOrderName.setText(message.sender.feedbackDisplayName);
                senderName = message.sender.feedbackDisplayName;

                if (!TextUtils.isEmpty(message.sender.portraitPath)) {
                    senderHeadPortraitUrl = message.sender.portraitPath;
                }
                if (message.sender.memberContactInfo != null) {
                    if (TextUtils.isEmpty(message.sender.memberContactInfo.countryAbbr)) {
                        itemViewHolder.mItemOrderCountry.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mItemOrderCountry.setVisibility(View.VISIBLE);
                        itemViewHolder.mItemOrderCountry.load(CountryUtils.getCountryFlag(
                                message.sender.memberContactInfo.countryAbbr));
                    }
                } else {
                    itemViewHolder.mItemOrderCountry.setVisibility(View.GONE);
                }

            } else {
                itemViewHolder.mItemOrderName.setVisibility(View.GONE);
                itemViewHolder.mItemOrderCountry.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(senderHeadPortraitUrl)) {
                displayHeadPortrait(itemViewHolder.mItemOrderCircleIV, senderHeadPortraitUrl, senderName);
            } else {
                displayHeadPortrait(itemViewHolder.mItemOrderCircleIV, null, senderName);
            }

            long createTime = message.createTimestamp;
            itemViewHolder.mItemOrderTime.setText(TimeUtil.convertSystemListFormat(createTime, mContext));

            // targetId is shown as it is, without HTML parsing; a null value clears the text.
            itemViewHolder.mItemOrderSubject.setText(message.targetId);

            if (message.attachmentList != null && !message.attachmentList.isEmpty()) {
                itemViewHolder.mItemOrderAttachment.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mItemOrderAttachment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When both logo and senderName are empty the portrait is cleared, so a recycled view does not
     * keep its earlier portrait.
     */
    private void displayHeadPortrait(CircleImageView itemCircleIV,
                                     String logo,
                                     String senderName) {
        // A URL wins over the letter, and the letter comes from the trimmed name, so " Ann " draws
        // from "Ann".
        if (!TextUtils.isEmpty(logo)) {
            itemCircleIV.load(logo);
        } else if (!TextUtils.isEmpty(senderName)) {
            itemCircleIV.setDrawLetter(senderName.trim());
        } else {
            itemCircleIV.load(null);
        }
    }
}
