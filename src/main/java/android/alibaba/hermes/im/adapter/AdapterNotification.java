/*
 * Binds MessageInfo entries to rows of a RecyclerView-based list. onCreateViewHolder inflates the
 * row layout and wraps it in an ItemViewHolder. The holder's createViewHolderAction looks up the
 * child views, and bindViewHolderAction fills them from the item at a position. Each row shows a
 * group name, an icon, a formatted send time, the content text, an unread dot driven by readStatus
 * and a state marker driven by the item's action parameter.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterNotification extends RecyclerViewBaseAdapter<MessageInfo> {

    /**
     * Kept only so bind can pass it to TimeUtil when formatting the send time.
     */
    private Context mContext;

    public AdapterNotification(Context context) {
        super(context);

        this.mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The parent is passed so the layout's params resolve against it, but attachToRoot is
        // false because the RecyclerView attaches the row itself.
        final View view = getLayoutInflater().inflate(
                R.layout.item_hermes_notification_plugin, parent, false);
        final ViewHolder holder = new ItemViewHolder(view);

        // Tagging the view with its holder lets code that only has the row view get the holder
        // back.
        view.setTag(holder);
        return holder;
    }

    public class ItemViewHolder extends ViewHolder {
        ImageView mStateView;
        public LoadableImageView mItemMessageIcon;
        public TextView          mItemMessageTitle;
        public TextView          mItemMessageTime;
        public TextView          mItemMessageContent;
        public ImageView mSpecDot;

        public ItemViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View convertView) {
            mItemMessageIcon = (LoadableImageView) convertView
                    .findViewById(R.id.id_icon_item_notification_plugin);

            mItemMessageTitle = (TextView) convertView
                    .findViewById(R.id.id_title_item_message_box);

            mItemMessageTime = (TextView) convertView
                    .findViewById(R.id.id_time_item_message_box);

            mItemMessageContent = (TextView) convertView
                    .findViewById(R.id.id_content_item_message_box);

            mSpecDot = (ImageView) convertView
                    .findViewById(R.id.id_notification_plugin_spec_dot);
            mStateView = (ImageView) convertView.findViewById(R.id.id_state_item_message_box);

        }

        @Override
        public void bindViewHolderAction(final int position) {
            final MessageInfo item = getItem(position);
            // The dot is hidden before the null check, so a row whose item is null does not keep
            // the previous item's unread dot. Its other views keep their old values.
            mSpecDot.setVisibility(View.INVISIBLE);
            if (item != null) {
                mItemMessageTitle.setText(item.messagGroupDisplayName);

                // Null and empty URLs both reach load as null.
                if (TextUtils.isEmpty(item.iconUrl) == false) {
                    mItemMessageIcon.load(item.iconUrl);
                } else {
                    mItemMessageIcon.load(null);
                }

                // A timestamp of zero or below counts as unknown. The empty string also clears any
                // time left on a recycled row.
                if (item.msgSentTimestamp > 0) {
                    mItemMessageTime.setText(TimeUtil.convertSystemListFormat(item.msgSentTimestamp, mContext));
                } else {
                    mItemMessageTime.setText("");
                }

                mItemMessageContent.setText(item.messageContent);

                // Unread items, where readStatus is false, show the dot. INVISIBLE keeps the dot's
                // space, so the row layout does not shift between read and unread items.
                if (!item.readStatus) {
                    mSpecDot.setVisibility(View.VISIBLE);
                } else {
                    mSpecDot.setVisibility(View.INVISIBLE);
                }
                // The marker shows only when actionParam exists and its re value is above zero.
                // For example, re = 0 or a null actionParam gives GONE, and the marker then takes
                // no space.
                if (item.actionParam != null && item.actionParam.re > 0) {
                    mStateView.setVisibility(View.VISIBLE);
                } else {
                    mStateView.setVisibility(View.GONE);
                }
            }
        }
    }

}
