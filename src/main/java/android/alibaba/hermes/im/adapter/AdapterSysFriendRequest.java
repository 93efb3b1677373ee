/*
 * Shows incoming contact requests as a list of system messages. Each row has the requester's name,
 * avatar and request text, plus either a confirm button or a result label. Click listeners are
 * attached once per inflated row and read the current message from the clicked view's tag, which
 * getView resets on every bind. Confirming sends an acknowledgement through the contacts service.
 * On success it switches the row to the added label, marks the message accepted, saves it and
 * refreshes the list. Items must be ImSystemMessage instances, because both getView and the
 * confirm listener cast to that type.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;

public class AdapterSysFriendRequest extends AdapterParentBase<ImMessage> {
    private Handler mEmptyHandler = new Handler();

    private Context context;

    public AdapterSysFriendRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemView = null;
        if (convertView == null) {
            itemView = new ItemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_sysfriend_request, null);
            itemView.sysFriendLayout = (RelativeLayout) convertView.findViewById(R.id.sys_friend_layout);
            itemView.nickNameText = (TextView) convertView.findViewById(R.id.nick_name);
            itemView.reqMsgText = (TextView) convertView.findViewById(R.id.req_msg);
            // head
            itemView.head = (StateCircleImageView) convertView.findViewById(R.id.head);
            itemView.head.setClickable(true);
            // The listener does not capture the position. It reads the message from the avatar's
            // tag, so a recycled row opens the profile of the item it currently shows.
            itemView.head.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        ImMessage msg = (ImMessage) v.getTag();
                        // The profile opens, and the tap is tracked, only when the message has an
                        // element.
                        if (msg.getMessageElement() != null) {
                            AliSourcingHermesRouteImpl.getInstance().jumpToPageContactProfile(getContext(),
                                    msg.getAuthor());
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("Newconrequest", "clickrequestitem", "", 0);
                        }
                    }
                }
            });

            // confirm
            itemView.confirmBtn = convertView.findViewById(R.id.confirm_btn);
            // The holder is captured so the asynchronous callback can update this row's views
            // directly.
            final ItemViewHolder holder = itemView;
            itemView.confirmBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if (v.getTag() != null) {
                        final ImSystemMessage msg = (ImSystemMessage) v.getTag();
                        // Passing true accepts the request, with an empty reply text.
                        ImContext.getInstance().getContactsService().ackAddContact(msg.getAuthor(), true, "", new ImCallback(){
                            @Override
                            public void onSuccess(Object result) {
                                // The views are changed at once for immediate feedback. The stored
                                // flag set below keeps later binds showing the same result.
                                holder.confirmBtn.setVisibility(View.GONE);
                                holder.opResultText.setVisibility(View.VISIBLE);
                                holder.opResultText.setText(R.string.messenger_contacts_newcontactsadded);
                                AdapterSysFriendRequest.this.notifyDataSetChanged();
                                // The message is marked accepted and saved, so any rebind takes
                                // the accepted branch in getView and shows the label instead of
                                // the button.
                                msg.setAccepted(true);
                                ImContext.getInstance().getContactsService().updateContactSystemMessage(msg);
                            }

                            @Override
                            public void onError(Throwable throwable, String s) {

                            }
                        });
                        // Tracking fires on every tap, before the outcome is known. The label has
                        // the form "MemberID=" followed by the user id.
                        ImUser user = msg.getAuthor();
                        if (user != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("MemberID=").append(user.getId());
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent("ATM_FriendsConfirm", "Confirm", builder.toString(), 0);
                        }
                    }
                }
            });

            itemView.opResultText = (TextView) convertView.findViewById(R.id.op_result);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemViewHolder) convertView.getTag();
        }
        // A non-ImSystemMessage item throws ClassCastException here. The message element is
        // dereferenced without a check, so it must not be null.
        final ImSystemMessage imMsg = (ImSystemMessage) getItem(position);
        final ImMessageElement msgEle = imMsg.getMessageElement();
        ImUser user = imMsg.getAuthor();
        // 先全部隐藏起各种可能控件
        itemView.confirmBtn.setVisibility(View.GONE);
        itemView.opResultText.setVisibility(View.GONE);

        msgEle.getType();
        itemView.reqMsgText.setText(msgEle.content());
        // With no author, the name falls back to a short id taken from the conversation id, and
        // the avatar is loaded with null.
        if (user == null) {
            itemView.nickNameText.setText(AccountUtils.getShortUserID(imMsg.getConversationId()));
            itemView.head.load(null);
        } else {
            itemView.nickNameText.setText(user.getUserProfile().getFullName());
            itemView.head.setDrawLetter(user.getUserProfile().getFullName());
            itemView.head.load(user.getUserProfile().getAvatar());
        }
        // The tag is refreshed on every bind for the avatar's click listener.
        itemView.head.setTag(imMsg);
        // The accepted state is checked before ignored. Only requests that are neither show the
        // confirm button, and only then is the button tagged with the message the listener will
        // acknowledge.
        if (imMsg.isAccepted()) {
            itemView.opResultText.setVisibility(View.VISIBLE);
            itemView.opResultText.setText(R.string.messenger_contacts_newcontactsadded);
        } else if(imMsg.isIgnored()){
            itemView.opResultText.setVisibility(View.VISIBLE);
            itemView.opResultText.setText(R.string.messenger_chatlist_Ignore);
        } else {
            itemView.confirmBtn.setVisibility(View.VISIBLE);
            itemView.confirmBtn.setTag(imMsg);
        }

        return convertView;
    }

    static class ItemViewHolder {
        RelativeLayout sysFriendLayout;

        TextView nickNameText;

        TextView reqMsgText;

        StateCircleImageView head;

        View confirmBtn;

        TextView opResultText;

        /**
         * The private constructor means only code inside AdapterSysFriendRequest creates holders.
         */
        private ItemViewHolder() {}
    }
}
