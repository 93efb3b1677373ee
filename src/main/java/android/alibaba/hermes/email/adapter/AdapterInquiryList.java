/*
 * Turns each SubjectInquiry item into one row of layout_item_messages. A subject with two or more
 * sessions becomes a group row: the sender names are joined, the supplier count is shown and a
 * group portrait is used. A subject with one session becomes a contact row that shows the other
 * party's name, country flag and portrait. updateItem sets the texts and indicators, then hands
 * off to displayHeadPortrait for the portrait and displayPayInfo for the charge badge. It calls
 * measureMessage last, which caps the address width once the next layout pass has measured the
 * row. notifyRedPointVisible later refreshes only the unread dot for a bound row.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.InquiryModel;
import android.alibaba.hermes.email.sdk.pojo.Chargement;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class AdapterInquiryList extends RecyclerViewBaseAdapter {

    /**
     * Reused for every group row to build the comma-joined sender names. It is emptied with
     * setLength(0) at the start of each group bind, so earlier names never carry over.
     */
    private StringBuffer sb = new StringBuffer();

    public AdapterInquiryList(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout and holder class.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_messages, parent, false));
    }

    /**
     * Caches the row's child views so that binding does no lookups. Binding is passed to the
     * adapter's updateItem together with this holder and its itemView.
     */
    public class ItemViewHolder extends ViewHolder {
        public ImageView mItemReadStatus;
        public ImageView mItemReplyStatus;
        public TextView mItemAddress;
        public TextView mItemCountSupplier;
        public TextView mItemSubject;
        public TextView mItemTime;
        public TextView mItemContent;
        public LoadableImageView mItemCountry;
        public ImageView mItemAttachment;
        public CircleImageView mItemCircleIV;
        public ImageView mItemTollIV;
        public TextView mItemNumTV;
        public LinearLayout mMessageLayoutLL;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View convertView) {
            // Each view is looked up once per holder. A missing id in the layout would leave its
            // field null, and the later bind would fail on it.
            mItemReadStatus = (ImageView) convertView.findViewById(R.id.id_read_status_item_messages);
            mItemReplyStatus = (ImageView) convertView.findViewById(R.id.id_reply_status_item_messages);
            mItemAddress = (TextView) convertView.findViewById(R.id.id_address_item_messages);
            mItemCountSupplier = (TextView) convertView.findViewById(R.id.id_count_supplier_item_messages);
            mItemSubject = (TextView) convertView.findViewById(R.id.id_subject_item_messages);
            mItemTime = (TextView) convertView.findViewById(R.id.id_time_item_messages);
            mItemContent = (TextView) convertView.findViewById(R.id.id_content_item_messages);
            mItemCountry = (LoadableImageView) convertView.findViewById(R.id.id_country_item_messages);
            mItemAttachment = (ImageView) convertView.findViewById(R.id.id_attachment_item_messages);
            mItemCircleIV = (CircleImageView)convertView.findViewById(R.id.id_icon_item_inquiry_sciv);
            mItemTollIV = (ImageView) convertView.findViewById(R.id.id_item_message_toll_iv);
            mItemNumTV = (TextView) convertView.findViewById(R.id.id_item_message_number_tv);

            mMessageLayoutLL= (LinearLayout) convertView.findViewById(R.id.id_layout_member_info_item_messages);
        }

        @Override
        public void bindViewHolderAction(int position) {
            updateItem(this, position, itemView);
        }

        /**
         * Resets only the unread dot, using the item at the holder's current adapter position, so
         * it can follow a change in read flags without a full rebind. In a group the dot shows if
         * any non-null session is unread; null sessions are skipped, so a list of only nulls
         * counts as read. With a single null session, or a null or empty list, the dot is left as
         * it was.
         */
        public void notifyRedPointVisible() {
            SubjectInquiry subjectInquiry = (SubjectInquiry)getItem(getAdapterPosition());
            if (subjectInquiry != null
                    && subjectInquiry.sessionList != null
                    && !subjectInquiry.sessionList.isEmpty()
                    && subjectInquiry.sessionList.size() > 0) {
                // A size other than one here means two or more, because empty lists were excluded
                // above.
                if (subjectInquiry.sessionList.size() != 1) {
                    boolean isAlRead = true;
                    for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                        Session session = subjectInquiry.sessionList.get(i);
                        if (session != null) {
                            if (!session.alreadyRead) {
                                isAlRead = false;
                                break;
                            }
                        }
                    }

                    if (!isAlRead) {
                        mItemReadStatus.setVisibility(View.VISIBLE);
                    } else {
                        mItemReadStatus.setVisibility(View.GONE);
                    }
                } else {
                    Session session = subjectInquiry.sessionList.get(0);
                    if (session != null) {
                        if (session.alreadyRead) {
                            mItemReadStatus.setVisibility(View.GONE);
                        } else {
                            mItemReadStatus.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one subject into a recycled row. A null item leaves the whole row as it was. A null or
     * empty session list updates only the subject. As a side effect, the model's hasSubject is set
     * to true for group rows and false for single-session rows.
     */
    protected void updateItem(ItemViewHolder itemViewHolder, int position, View convertView) {
    	SubjectInquiry subjectInquiry = (SubjectInquiry) getItem(position);
        if (subjectInquiry != null) {
            // The empty case sets "" explicitly so a recycled row does not keep an older subject.
            if (!TextUtils.isEmpty(subjectInquiry.subject)) {
                itemViewHolder.mItemSubject.setText(subjectInquiry.subject);
            } else {
                itemViewHolder.mItemSubject.setText("");
            }

            if (subjectInquiry.sessionList != null
                    && !subjectInquiry.sessionList.isEmpty()
                    && subjectInquiry.sessionList.size() > 0) {
                String senderName = null;
                String senderHeadPortraitUrl = null;

                if (subjectInquiry.sessionList.size() != 1) {
                    // Written back onto the model item, marking it as a grouped subject for any
                    // code that reads the flag later.
                    subjectInquiry.hasSubject = true;
                    convertView.setVisibility(View.VISIBLE);

                    ArrayList<Session> sessionList = subjectInquiry.sessionList;
                    // Drops the names left from the previous group bind.
                    sb.setLength(0);

                    int count = sessionList.size();
                    for (int i = 0; i < count; i++) {
                        Session session = sessionList.get(i);

                        // A null session or sender adds no name, but its comma is still appended.
                        // For example, senders A, null and C give "A,,C", and four sessions give
                        // three commas.
                        if (session != null && session.sender != null) {
                            sb.append(session.sender.feedbackDisplayName);
                        }

                        if (i != (count-1)) {
                            sb.append(",");
                        }
                    }

                    itemViewHolder.mItemAddress.setText(sb.toString());
                    itemViewHolder.mItemCountSupplier.setVisibility(View.VISIBLE);
                    // count is the raw list size, so null sessions are counted as suppliers too.
                    // Three sessions with one null still show a count of 3.
                    itemViewHolder.mItemCountSupplier.setText(
                            mContext.getString(R.string.messenge_str_count_supplier, count));

                    // The group is unread if any non-null session is unread, the same rule
                    // notifyRedPointVisible uses.
                    boolean isAlRead = true;
                    for (int i = 0; i < subjectInquiry.sessionList.size(); i++) {
                        Session session = subjectInquiry.sessionList.get(i);
                        if (session != null) {
                            if (!session.alreadyRead) {
                                isAlRead = false;
                                break;
                            }
                        }
                    }

                    // The first session alone supplies the group's time, preview, attachment icon
                    // and charge badge. If it is null or has no latestMessage, the time and
                    // preview keep whatever the recycled row showed before.
                    Session session = subjectInquiry.sessionList.get(0);
                    if (session != null && session.latestMessage != null) {
                        long createTime = session.latestMessage.createTimestamp;
                        itemViewHolder.mItemTime.setText(TimeUtil.convertSystemListFormat(createTime, mContext));

                        String content = session.latestMessage.content;
                        if (!TextUtils.isEmpty(content)) {
                            itemViewHolder.mItemContent.setVisibility(View.VISIBLE);
                            // Group previews are set as plain text, while the single-session
                            // branch renders them as HTML.
                            itemViewHolder.mItemContent.setText(content);
                        } else {
                            itemViewHolder.mItemContent.setVisibility(View.GONE);
                        }
                    }


                    if (!isAlRead) {
                        itemViewHolder.mItemReadStatus.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mItemReadStatus.setVisibility(View.GONE);
                    }

                    // The reply mark shows as soon as any non-null session has been replied to.
                    boolean isReply = false;
                    Iterator<Session> sessionIterator = subjectInquiry.sessionList.iterator();
                    while (sessionIterator.hasNext()) {
                        Session session1 = sessionIterator.next();
                        if (session1 != null) {
                            if (session1.alreadyReply) {
                                isReply = true;
                                break;
                            }
                        }
                    }

                    if (isReply) {
                        itemViewHolder.mItemReplyStatus.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mItemReplyStatus.setVisibility(View.GONE);
                    }

                    // Group rows never show a flag. This also makes measureMessage reserve no room
                    // for one.
                    itemViewHolder.mItemCountry.setVisibility(View.GONE);

                    if (session != null && session.hasAttachment) {
                        itemViewHolder.mItemAttachment.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mItemAttachment.setVisibility(View.GONE);
                    }

                    // isSubject true makes displayHeadPortrait use the group drawable, so the null
                    // logo and the label are not used.
                    displayHeadPortrait(itemViewHolder.mItemCircleIV,
                            null,
                            mContext.getResources().getString(R.string.inquiry_group),
                    		true);
                    // If the first session is null, a null chargement is passed, and
                    // InquiryModel.getChargementType decides which badge case applies.
                    displayPayInfo(itemViewHolder.mItemTollIV, session != null ? session.chargement : null);
                    // Must run after the supplier-count and flag visibilities are set, because the
                    // layout listener reads them to size the address.
                    measureMessage(itemViewHolder);

                } else {
                    subjectInquiry.hasSubject = false;
                    Session session = subjectInquiry.sessionList.get(0);
                    // A null single session hides the row, but it still takes up its adapter
                    // position.
                    if (session == null) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);

                        // Name and portrait come from whichever party is not the current user,
                        // checking the sender first. If neither qualifies, the address text is not
                        // updated and both portrait values stay null, so the portrait is cleared.
                        if (session.sender != null && !session.sender.isMe) {
                            itemViewHolder.mItemAddress.setText(session.sender.feedbackDisplayName);
                            senderName = session.sender.feedbackDisplayName;
                            senderHeadPortraitUrl = session.sender.portraitPath;
                        } else if (session.receiver != null && !session.receiver.isMe) {
                            itemViewHolder.mItemAddress.setText(session.receiver.feedbackDisplayName);
                            senderName = session.receiver.feedbackDisplayName;
                            senderHeadPortraitUrl = session.receiver.portraitPath;
                        }

                        // Hiding the count here means measureMessage subtracts nothing for it on
                        // single rows.
                        itemViewHolder.mItemCountSupplier.setVisibility(View.GONE);
                        if(session.latestMessage != null) {
                            long createTime = session.latestMessage.createTimestamp;
                            itemViewHolder.mItemTime.setText(TimeUtil.convertSystemListFormat(createTime, mContext));

                            String content = session.latestMessage.content;
                            if (!TextUtils.isEmpty(content)) {
                                itemViewHolder.mItemContent.setVisibility(View.VISIBLE);
                                // The preview is rendered as HTML. In the empty branch the view is
                                // still made visible and given the empty or null text, which
                                // clears an older preview.
                                itemViewHolder.mItemContent.setText(Html.fromHtml(content));
                            } else {
                                itemViewHolder.mItemContent.setVisibility(View.VISIBLE);
                                itemViewHolder.mItemContent.setText(content);
                            }
                        }

                        if (session.alreadyRead) {
                            itemViewHolder.mItemReadStatus.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.mItemReadStatus.setVisibility(View.VISIBLE);
                        }

                        if (session.alreadyReply) {
                            itemViewHolder.mItemReplyStatus.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.mItemReplyStatus.setVisibility(View.GONE);
                        }

                        // The flag follows the same other-party rule as the name. It is first made
                        // visible, then hidden again if the country abbreviation is empty.
                        if (session.sender != null
                                && (session.sender.memberContactInfo != null)
                                && !session.sender.isMe) {
                            itemViewHolder.mItemCountry.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(session.sender.memberContactInfo.countryAbbr)) {
                                itemViewHolder.mItemCountry.setVisibility(View.GONE);
                            } else {
                                itemViewHolder.mItemCountry.load(CountryUtils.getCountryFlag(session.sender.memberContactInfo.countryAbbr));
                            }
                        } else if (session.receiver != null
                                && (session.receiver.memberContactInfo != null)
                                && !session.receiver.isMe) {
                            itemViewHolder.mItemCountry.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(session.receiver.memberContactInfo.countryAbbr)) {
                                itemViewHolder.mItemCountry.setVisibility(View.GONE);
                            } else {
                                itemViewHolder.mItemCountry.load(CountryUtils.getCountryFlag(session.receiver.memberContactInfo.countryAbbr));
                            }
                        } else {
                            itemViewHolder.mItemCountry.setVisibility(View.GONE);
                        }

                        if (session.hasAttachment) {
                            itemViewHolder.mItemAttachment.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.mItemAttachment.setVisibility(View.GONE);
                        }

                        // isSubject false means the portrait is loaded from its URL when present,
                        // otherwise drawn as a letter from the name, otherwise cleared.
                        displayHeadPortrait(itemViewHolder.mItemCircleIV, senderHeadPortraitUrl, senderName, false);
                        displayPayInfo(itemViewHolder.mItemTollIV, session.chargement);
                        measureMessage(itemViewHolder);
                    }
                }
            }
        }
    }

    /**
     * Each branch of the single-contact path calls load(null) first, so a recycled view drops its
     * old image before the new URL or letter is applied. Group rows skip the URL path and set the
     * group drawable resource directly.
     */
    private void displayHeadPortrait(CircleImageView itemCircleIV,
                                     String logo,
                                     String senderName,
                                     boolean isSubject) {
        if (!isSubject) {
            if (!TextUtils.isEmpty(logo)) {
                itemCircleIV.load(null);
                itemCircleIV.load(logo);

            }else if(!TextUtils.isEmpty(senderName)){
                itemCircleIV.load(null);
                itemCircleIV.setDrawLetter(senderName.trim());

            }else{
                itemCircleIV.load(null);
            }
        } else {
            itemCircleIV.setImageResource(R.drawable.ic_group_portrait);
        }
    }

    // Limits the address width so the supplier count and the country flag stay visible.
    public void measureMessage(final ItemViewHolder itemViewHolder) {
        // The widths are only known after layout, so a global-layout listener is registered and
        // removes itself after its first run. Each bind registers one new listener.
        ViewTreeObserver vto1 = itemViewHolder.mMessageLayoutLL.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int messageViewWidth = itemViewHolder.mMessageLayoutLL.getMeasuredWidth();

                if (itemViewHolder.mItemCountSupplier.getVisibility() == View.VISIBLE) {
                    int numLength = itemViewHolder.mItemCountSupplier.getText().length();
                    if (numLength > 0) {
                        Paint numberPaint = new Paint();
                        numberPaint.setTextSize(itemViewHolder.mItemCountSupplier.getTextSize());
                        Rect rectNumber = new Rect();
                        numberPaint.getTextBounds(
                                itemViewHolder.mItemCountSupplier.getText().toString(),
                                0, numLength, rectNumber);
                        // Reserves the count text's width plus 12dp. For example, a 300px row,
                        // 40px of count text and a density of 2 (12dp = 24px) give 300 − 40 − 24 =
                        // 236px.
                        messageViewWidth = messageViewWidth - rectNumber.width() - DensityUtil.dip2px(mContext, 12);
                    }
                }

                if (itemViewHolder.mItemCountry.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(itemViewHolder.mItemCountry.getUrl())) {
                        // 26dp is reserved for the flag only when it is visible and has a URL
                        // loaded.
                        messageViewWidth = messageViewWidth - DensityUtil.dip2px(mContext, 26);
                    }
                }

                // A zero or negative result is ignored, and the address keeps its earlier max
                // width.
                if (messageViewWidth > 0) {
                    itemViewHolder.mItemAddress.setMaxWidth(messageViewWidth);
                }

                // Removing the listener here limits it to one run per bind, rather than one on
                // every later layout pass.
                itemViewHolder.mMessageLayoutLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    // Shows the charge badge that matches the chargement type.
    private void displayPayInfo(ImageView tollImg, Chargement chargement) {
        // Type 1 hides the badge but keeps its space (INVISIBLE). Types 2 and 4 show the open and
        // close icons. Any other value leaves the badge exactly as the recycled row had it,
        // visibility included.
        switch (InquiryModel.getChargementType(chargement)) {
            case 1:
                tollImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tollImg.setVisibility(View.VISIBLE);
                tollImg.setImageResource(R.drawable.ic_inquiry_open);
                break;
            case 4:
                tollImg.setVisibility(View.VISIBLE);
                tollImg.setImageResource(R.drawable.ic_inquiry_close);
                break;
            default:
                break;
        }
    }

}
