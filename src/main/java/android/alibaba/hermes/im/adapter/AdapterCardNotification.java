/*
 * A RecyclerView adapter that renders notification cards (MessageInfo items), choosing a layout
 * and holder for each item from its cardView's cardViewType. Every holder extends
 * ItemViewHolderCommon, which looks up the shared icon, title, content, time and unread-dot views
 * and fills them from the item. Each subclass calls super first for both lookup and binding, then
 * finds its own views and fills them from the item's cardView, often replacing the common content
 * text with the card title. Items with no cardView fall back to the common layout.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.BaseCardMessageEntity;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.base.service.pojo.ItemList;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterCardNotification extends RecyclerViewBaseAdapter<MessageInfo> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * The context is kept for time formatting in the common holder, and the inflater is cached for
     * onCreateViewHolder.
     */
    public AdapterCardNotification(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerViewBaseAdapter<MessageInfo>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Declared with the common type because every holder class extends ItemViewHolderCommon.
        ItemViewHolderCommon holder = null;
        // viewType is whatever getItemViewType returned. Any value other than 2 to 5, including 1,
        // gets the common layout.
        switch (viewType) {
            case TYPE_SIMPLE:
                View viewSimple = mLayoutInflater.inflate(R.layout.item_card_common, parent, false);
                holder = new ItemViewHolderCommon(viewSimple);
                break;

            // Each subclass layout must also contain the common view ids, because
            // super.createViewHolderAction looks them up and super.bindViewHolderAction writes to
            // them.
            case TYPE_RFQ_NEW:
                View viewRfqNew = mLayoutInflater.inflate(R.layout.item_rfq_new, parent, false);
                holder = new ItemViewHolderRfqNew(viewRfqNew);
                break;

            case TYPE_INQUIRY:
                View viewInquiry = mLayoutInflater.inflate(R.layout.item_inquiry, parent, false);
                holder = new ItemViewHolderInquiry(viewInquiry);
                break;

            case TYPE_WHOLESALE:
                View viewWholesale = mLayoutInflater.inflate(R.layout.item_wholesale, parent, false);
                holder = new ItemViewHolderWholesale(viewWholesale);
                break;
            case TYPE_CLC_IMAGE:
                View viewClcImage = mLayoutInflater.inflate(R.layout.item_clc_image, parent, false);
                holder = new ItemViewHolderCLCImage(viewClcImage);
                break;

            default:
                View viewCommon = mLayoutInflater.inflate(R.layout.item_card_common, parent, false);
                holder = new ItemViewHolderCommon(viewCommon);
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * These values are compared directly with cardView.cardViewType, which getItemViewType passes
     * through unchanged.
     */
    public static final int TYPE_SIMPLE = 1;//普通无差别卡片
    public static final int TYPE_RFQ_NEW = 2;///询盘带图
    public static final int TYPE_INQUIRY = 3;//新版询价单
    public static final int TYPE_WHOLESALE = 4;
    public static final int TYPE_CLC_IMAGE = 5;//clc图片

    @Override
    public int getItemViewType(int position) {
        // Example: an item whose cardView has cardViewType 3 gets TYPE_INQUIRY and the
        // item_inquiry layout. An item with a null cardView gets 1. A cardViewType of 9 is
        // returned as 9 and ends up in the default branch.
        return mArrayList.get(position).cardView != null ? mArrayList.get(position).cardView.cardViewType : TYPE_SIMPLE;
    }

    public class ItemViewHolderCommon extends ViewHolder {

        /**
         * These fields are public so the subclass holders can overwrite the content text and the
         * unread dot after the common binding.
         */
        public LoadableImageView mItemMessageIcon;
        public TextView mTitle;
        public TextView mContent;
        public TextView mMessageTime;
        public ImageView mSpecDot;

        public ItemViewHolderCommon(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mItemMessageIcon = (LoadableImageView)view.findViewById(R.id.id_icon_item_notification_plugin);
            mTitle = (TextView) view.findViewById(R.id.id_title_item_message_box);
            mContent = (TextView) view.findViewById(R.id.id_content_item_message_box);
            mMessageTime = (TextView) view.findViewById(R.id.id_time_item_message_box);
            mSpecDot = (ImageView) view.findViewById(R.id.id_notification_plugin_spec_dot);
        }

        @Override
        public void bindViewHolderAction(int position) {
            MessageInfo messageInfo = getItem(position);

            if (messageInfo != null) {

                // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line
                // up.
                if(messageInfo.readStatus){
                    mSpecDot.setVisibility(View.INVISIBLE);
                }else {
                    mSpecDot.setVisibility(View.VISIBLE);
                }

                // Loading null when there is no URL clears any icon left over from the row this
                // holder showed before it was recycled.
                if(!TextUtils.isEmpty(messageInfo.iconUrl)) {
                    mItemMessageIcon.load(messageInfo.iconUrl);
                } else {
                    mItemMessageIcon.load(null);
                }

                // The content set here is only a default; the RFQ, inquiry, wholesale and CLC
                // holders replace it with the card title or content when that value is non-empty.
                mTitle.setText(messageInfo.messagGroupDisplayName);
                mContent.setText(messageInfo.messageContent);
                // A timestamp of zero or below counts as missing, and the empty text clears a time
                // left over from a recycled row.
                if(messageInfo.msgSentTimestamp > 0){
                    mMessageTime.setText(TimeUtil.convertSystemListFormat(messageInfo.msgSentTimestamp, mContext));
                } else {
                    mMessageTime.setText("");
                }
            }
        }
    }


    /**
     * The holder for TYPE_RFQ_NEW: an image, a description and two key/value rows taken from the
     * card's itemList.
     */
    class ItemViewHolderRfqNew extends ItemViewHolderCommon {
        private LoadableImageView mImageView;
        private ImageInfo mImageInfo;
        private TextView mImageTitle;
        private TextView mPriceKey;
        private TextView mPriceVaule;
        private TextView mMoqKey;
        private TextView mMoqVaule;

        private List<ItemList> mItemList;

        public ItemViewHolderRfqNew(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            super.createViewHolderAction(view);
            mImageView = (LoadableImageView) view.findViewById(R.id.id_image_rfq);
            mImageTitle = (TextView) view.findViewById(R.id.id_rfq_content);
            mPriceKey = (TextView) view.findViewById(R.id.id_rfq_fob_price_key);
            mPriceVaule = (TextView) view.findViewById(R.id.id_rfq_fob_price_value);
            mMoqKey = (TextView) view.findViewById(R.id.id_rfq_moq_key);
            mMoqVaule = (TextView) view.findViewById(R.id.id_rfq_moq_key_value);

        }

        @Override
        public void bindViewHolderAction(int position) {
            // Common fields are filled first so that the card fields below can override them.
            super.bindViewHolderAction(position);


            MessageInfo messageInfo = getItem(position);
            if (messageInfo != null) {
                // The dot is first hidden and then set by read status again, which gives the same
                // result as the common binding.
                mSpecDot.setVisibility(View.INVISIBLE);
                if(messageInfo.readStatus){
                    mSpecDot.setVisibility(View.INVISIBLE);
                }else {
                    mSpecDot.setVisibility(View.VISIBLE);
                }
                BaseCardMessageEntity cardEntity = messageInfo.cardView;
                if (cardEntity != null) {
                    // Only non-empty values are written. An empty card title leaves the content
                    // text from the common binding, and an empty value for this holder's own views
                    // leaves whatever a recycled row last showed there.
                    if (!TextUtils.isEmpty(cardEntity.title)) {
                        mContent.setText(cardEntity.title);
                    }

                    if (!TextUtils.isEmpty(cardEntity.content)) {
                        mImageTitle.setText(cardEntity.content);
                    }

                    // The first entry fills the price row and the second fills the MOQ row.
                    // Example: a one-entry list fills only the price row, and any entries after
                    // the second are ignored.
                    mItemList = cardEntity.itemList;
                    if (mItemList != null) {
                        ItemList keyList = mItemList.size() > 0 ? mItemList.get(0) : null;
                        if (keyList != null) {
                            if (!TextUtils.isEmpty(keyList.key)) {
                                mPriceKey.setText(keyList.key);
                            }
                            if (!TextUtils.isEmpty(keyList.value)) {
                                mPriceVaule.setText(keyList.value);
                            }
                        }
                        ItemList valueList = mItemList.size() > 1 ? mItemList.get(1) : null;
                        if (valueList != null) {
                            if (!TextUtils.isEmpty(valueList.key)) {
                                mMoqKey.setText(valueList.key);
                            }
                            if (!TextUtils.isEmpty(valueList.value)) {
                                mMoqVaule.setText(valueList.value);
                            }
                        }
                    }

                    // A null imageInfo leaves the previous image in place, while an empty imgUrl
                    // clears it.
                    mImageInfo = cardEntity.imageInfo;
                    if (mImageInfo != null) {
                        if (!TextUtils.isEmpty(mImageInfo.imgUrl)) {
                            mImageView.load(mImageInfo.imgUrl);
                        } else {
                            mImageView.load(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The holder for TYPE_INQUIRY: the card title and subtitle go into their own views, and the
     * card content replaces the common content text.
     */
    class ItemViewHolderInquiry extends ItemViewHolderCommon {
        private TextView mInquiryTitle;
        private TextView mSubtitle;

        public ItemViewHolderInquiry(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            super.createViewHolderAction(view);
            mInquiryTitle = (TextView) view.findViewById(R.id.id_title_item);
            mSubtitle = (TextView) view.findViewById(R.id.id_subtitle_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            super.bindViewHolderAction(position);
            MessageInfo messageInfo = getItem(position);
            if (messageInfo != null) {

                BaseCardMessageEntity cardEntity = messageInfo.cardView;
                // This tests the same reference as cardEntity, so the fields read below are never
                // reached through a null.
                if (messageInfo.cardView != null) {
                    if (!TextUtils.isEmpty(cardEntity.title)) {
                        mInquiryTitle.setText(cardEntity.title);
                    }
                    if (!TextUtils.isEmpty(cardEntity.subTitle)) {
                        mSubtitle.setText(cardEntity.subTitle);
                    }
                    if (!TextUtils.isEmpty(cardEntity.content)) {
                        mContent.setText(cardEntity.content);
                    }
                }
            }
        }
    }

    /**
     * The holder for TYPE_WHOLESALE. The card title goes into the content view, the card content
     * goes under the image, and the card's field value goes into the single price view.
     */
    class ItemViewHolderWholesale extends ItemViewHolderCommon {
        private LoadableImageView mImageView;
        private ImageInfo mImageInfo;
        private TextView mImageTitle;
        private TextView mPrice;

        public ItemViewHolderWholesale(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            super.createViewHolderAction(view);
            mImageView = (LoadableImageView) view.findViewById(R.id.id_image_rfq);
            mImageTitle = (TextView) view.findViewById(R.id.id_rfq_content);
            mPrice = (TextView) view.findViewById(R.id.id_rfq_fob_price_value);

        }

        @Override
        public void bindViewHolderAction(int position) {
            super.bindViewHolderAction(position);
            MessageInfo messageInfo = getItem(position);
            if (messageInfo != null) {
                BaseCardMessageEntity cardEntity = messageInfo.cardView;

                if (cardEntity != null) {
                    if (!TextUtils.isEmpty(cardEntity.title)) {
                        mContent.setText(cardEntity.title);
                    }

                    if (!TextUtils.isEmpty(cardEntity.content)) {
                        mImageTitle.setText(cardEntity.content);
                    }
                    if (!TextUtils.isEmpty(cardEntity.field)) {
                        mPrice.setText(cardEntity.field);
                    }
                    // As in the RFQ holder, a null imageInfo keeps the old image, and an empty URL
                    // clears it.
                    mImageInfo = cardEntity.imageInfo;
                    if (mImageInfo != null) {
                        if (!TextUtils.isEmpty(mImageInfo.imgUrl)) {
                            mImageView.load(mImageInfo.imgUrl);
                        } else {
                            mImageView.load(null);
                        }
                    }
                }
            }

        }
    }

    /**
     * The holder for TYPE_CLC_IMAGE: up to three images from the card's imgInfoList, shown left to
     * right.
     */
    class ItemViewHolderCLCImage extends ItemViewHolderCommon {
        private LoadableImageView mImageViewLeft;
        private LoadableImageView mImageViewCenter;
        private LoadableImageView mImageViewRight;

        public ItemViewHolderCLCImage(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            super.createViewHolderAction(view);
            mImageViewLeft = (LoadableImageView) view.findViewById(R.id.id_clc_image_left);
            mImageViewCenter = (LoadableImageView) view.findViewById(R.id.id_clc_image_center);
            mImageViewRight = (LoadableImageView) view.findViewById(R.id.id_clc_image_right);

        }

        @Override
        public void bindViewHolderAction(int position) {
            super.bindViewHolderAction(position);
            MessageInfo messageInfo = getItem(position);
            if (messageInfo != null) {
                BaseCardMessageEntity cardEntity = messageInfo.cardView;

                if (cardEntity != null) {

                    // A non-empty card title replaces the common content text; this holder shows
                    // no other text.
                    if (!TextUtils.isEmpty(cardEntity.title)) {
                        mContent.setText(cardEntity.title);
                    }

                    List<ImageInfo> mImageInfo = cardEntity.imgInfoList;
                    if (mImageInfo != null) {
                        // The three slots are listed in display order so that list index i maps to
                        // slot i.
                        List<LoadableImageView> modeImageView = new ArrayList<>(3);
                        modeImageView.add(mImageViewLeft);
                        modeImageView.add(mImageViewCenter);
                        modeImageView.add(mImageViewRight);
                        // The loop stops at the shorter list. Example: with two images, left and
                        // center load and right keeps whatever it last showed; with five, only the
                        // first three are used.
                        for (int i = 0; i < mImageInfo.size() && i < modeImageView.size(); i++) {
                            // A null entry clears its slot instead of skipping it.
                            if (mImageInfo.get(i) != null) {
                                modeImageView.get(i).load(mImageInfo.get(i).imgUrl);
                            } else {
                                modeImageView.get(i).load(null);
                            }
                        }

                    }
                }
            }

        }
    }
}
