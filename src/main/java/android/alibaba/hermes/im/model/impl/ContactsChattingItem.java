/*
 * Renders a chat row whose message shows an author avatar. bindToView decides whether the message
 * was sent by the current user by comparing the logged-in IM user id with the author id. That
 * result puts the avatar, sender name, content bubble and status indicators (failed flag, sending
 * progress, unread mark) on the right for sent messages or on the left for received ones.
 * Subclasses fill the bubble through onBindView and may change its background or tag text. Layout
 * params are changed in place on reused views, so each side first clears the rule the other side
 * would have set, by passing 0 as the anchor, before adding its own.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ContactsChattingItem extends AbstractChattingItem implements View.OnClickListener {

    /**
     * Drives three things: avatar visibility, sender-name visibility (together with group chat)
     * and whether the bubble background has an arrow. It can be changed after construction through
     * setNeedShowAvatar.
     */
    boolean shouldDisplayAvatar;//是否显示头像
    /**
     * Left margin of the tag text for received messages, in pixels from a dimension resource; sent
     * messages use 0.
     */
    private int mTagMarginLeft;

    /**
     * The large margin on the side of the bubble away from the avatar, in pixels. It comes from an
     * integer resource read as dp and converted by DensityUtil.
     */
    private int margin60;
    /**
     * The small margin next to the avatar: 5dp converted to pixels.
     */
    private int margin5;

    public ContactsChattingItem(Context context, ImMessage message, int type,
                                PresenterChat presenter, PageTrackInfo pageTrackInfo, boolean shouldDisplayAvatar) {
        super(context, message, type, presenter, pageTrackInfo);
        this.shouldDisplayAvatar = shouldDisplayAvatar;
        margin5 = DensityUtil.dip2px(context, 5);
        margin60 = DensityUtil.dip2px(context, context.getResources().getInteger(R.integer.hermes_contact_margin_max));
        mTagMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_standard_s2);
    }

    /**
     * @return true 表示当前消息是自己发出的
     */
    protected boolean isSentMessage() {
        // TextUtils.equals also returns true when both ids are null, so a message with no author
        // id counts as sent when the IM service has no user id either.
        return TextUtils.equals(ImContext.getInstance().getImService().getUserId(), mMessage.getAuthor().getId());
    }

    protected boolean isTribeFlag() {
        // Group chat is judged only from the presenter's conversation id.
        return ImUtils.isTribe(mPresenterChat.getConversationId());
    }

    @Override
    public void bindToView(View view) {
        // The row's tag must already hold a ContactsChattingItemViewHolder, or this cast throws.
        final ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder) view
                .getTag();

        // Computed once and passed to the layout helpers; the show* helpers call isSentMessage()
        // again themselves.
        final boolean isSentMessage = isSentMessage();
        //根据 isSentMessage 绑定头部名片及布局
        bindAuthorInfo(holder, isSentMessage);
        // Runs after bindAuthorInfo, and layoutContentView runs later still. layoutContentView
        // reads and extends the same avatar layout params that bindAuthorInfo just set the margins
        // on.
        layoutAuthorNameView(holder, isSentMessage);
        if (isNeedShowAvatar()) {
            holder.avatar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so the bubble, which is placed
            // RIGHT_OF or LEFT_OF the avatar id, stays in the same column across consecutive
            // messages.
            holder.avatar.setVisibility(View.INVISIBLE);
        }
        final boolean needShowFlag = isNeedShowFlag();
        // Clears any holder left from a previous bind; showFlagView puts it back only when the
        // flag is shown.
        holder.flag.setTag(null);
        if (needShowFlag) {
            showFlagView(holder);
        } else {
            hideFlagView(holder);
        }
        if (isNeedShowProgressBar()) {
            showProgressBar(holder);
        } else {
            hideProgressBar(holder);
        }
        if (isNeedShowUnread()) {
            showUnreadView(holder);
        } else {
            hideUnreadView(holder);
        }
        layoutContentView(holder, isSentMessage);

        holder.avatar.setOnClickListener(this);
        String tagText = getTagText();
        // Both null and "" hide the tag. The base getTagText returns null, so the tag stays GONE
        // unless a subclass overrides it.
        if (TextUtils.isEmpty(tagText)) {
            holder.mTagText.setVisibility(View.GONE);
        } else {
            holder.mTagText.setVisibility(View.VISIBLE);
            holder.mTagText.setText(tagText);
        }
    }

    //显示名字
    private void layoutAuthorNameView(ContactChattingType.ContactsChattingItemViewHolder holder, boolean isSentMessage) {
        // The name appears only in group chats where the avatar is shown (see
        // isNeedShowSenderName).
        if (isNeedShowSenderName()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.senderName
                    .getLayoutParams();
            if (isSentMessage) {
                // Passing 0 removes the left-align rule that a received-message bind may have left
                // on this reused view. The name then aligns to the bubble's right edge, with the
                // small margin on the right and the large one on the left.
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, holder.view.getId());
                layoutParams.rightMargin = margin5;
                layoutParams.leftMargin = margin60;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, holder.view.getId());
                layoutParams.leftMargin = margin5;
                layoutParams.rightMargin = margin60;
            }
            holder.senderName.setLayoutParams(layoutParams);
            holder.senderName.setVisibility(View.VISIBLE);
        } else {
            holder.senderName.setVisibility(View.GONE);
        }

    }

    //设置头像及用户、及标签名字
    private void bindAuthorInfo(ContactChattingType.ContactsChattingItemViewHolder holder, boolean isSentMessage) {
        // 更改下 Avatar 的Margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatar
                .getLayoutParams();
        // The integer resource is read as dp and converted to pixels on the next line.
        int headPx = mContext.getResources().getInteger(R.integer.hermes_head_margin);
        int marginPx = DensityUtil.dip2px(mContext, headPx);
        // Only group chats push the avatar down by this margin. Other chats set every margin back
        // to 0, which also clears a margin left by an earlier bind of the same view.
        if (isTribeFlag()) {
            layoutParams.setMargins(0, marginPx, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.avatar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) holder.mTagText
                .getLayoutParams();
        // For sent messages the avatar and name come from the logged-in account; for received ones
        // they come from the author's profile.
        if (isSentMessage) {
            // Without a logged-in account, the avatar, letter and name are cleared.
            AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
            if (accountInfo == null) {
                holder.avatar.setDrawLetter("");
                holder.avatar.load(null);
                holder.senderName.setText("");
            } else {
                holder.avatar.setDrawLetter(TextUtils.isEmpty(accountInfo.firstName) ? "" : accountInfo.firstName);
                holder.avatar.load(accountInfo.portraitPath);
                // An empty first name gives an empty label even when a last name exists. Example:
                // first name "Ann" with an empty last name gives "Ann" + " " + "" = "Ann ".
                holder.senderName.setText(TextUtils.isEmpty(accountInfo.firstName) ? "" :
                        accountInfo.firstName + " " + (TextUtils.isEmpty(accountInfo.lastName) ? "" : accountInfo.lastName));
            }
            // Sent rows put the tag flush with no left margin. Received rows use mTagMarginLeft,
            // and each branch writes its value so a reused view never keeps the other one.
            tagParams.leftMargin = 0;
            holder.mTagText.setLayoutParams(tagParams);
        } else {
            ImUserProfile userProfile = mMessage.getAuthor().getUserProfile();
            if (null != userProfile) {
                // The profile's full name serves both as the avatar's drawn letter source and as
                // the visible sender name.
                holder.avatar.setDrawLetter(userProfile.getFullName());
                holder.avatar.load(userProfile.getAvatar());
                holder.senderName.setText(userProfile.getFullName());
            } else {
                holder.avatar.setDrawLetter("");
                holder.avatar.load(null);
                holder.senderName.setText("");
            }
            tagParams.leftMargin = mTagMarginLeft;
            holder.mTagText.setLayoutParams(tagParams);
        }
    }


    //消息内容布局
    private void layoutContentView(ContactChattingType.ContactsChattingItemViewHolder holder, boolean isSentMessage) {
        // When the holder has no content view, nothing is laid out and onBindView is never called.
        if (holder.view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatar
                    .getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.view
                    .getLayoutParams();
            // Falls back to MATCH_PARENT by WRAP_CONTENT when the content view has no params yet.
            if (layoutParams1 == null) {
                layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // The bubble always sits below the sender-name view, whether or not that view is
            // visible.
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.id_sender_name_item_hermes_chatting);
            // 是否是 sent message
            if (isSentMessage) {
                // Sent: the avatar is pinned to the parent's right and the bubble sits LEFT_OF it.
                // The small margin goes next to the avatar and the large margin on the far left.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);//自己消息,头像靠最右边
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams1.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams1.addRule(RelativeLayout.LEFT_OF,
                        R.id.id_avator_item_hermes_chatting);
                layoutParams1.rightMargin = margin5;
                layoutParams1.leftMargin = margin60;
            } else {
                // Received: the mirror image. The avatar is pinned left and the bubble sits
                // RIGHT_OF it, with the small margin next to the avatar and the large margin on
                // the far right.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);//别人消息，头像靠最左边
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams1.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams1.addRule(RelativeLayout.RIGHT_OF,
                        R.id.id_avator_item_hermes_chatting);
                layoutParams1.rightMargin = margin60;
                layoutParams1.leftMargin = margin5;
            }
            holder.avatar.setLayoutParams(layoutParams);
            holder.view.setLayoutParams(layoutParams1);
            // onBindView runs last, after the background is set. A subclass therefore sees the
            // final layout and can replace click listeners on the content view.
            holder.view.setBackgroundResource(getContentBg(isSentMessage));
            onBindView(holder.view, mMessage, isSentMessage);
        }
    }

    /**
     * 展示未读item
     */
    private void showUnreadView(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.unread.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.unread
                .getLayoutParams();
        if (isSentMessage()) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);//发出的消息，放在消息左侧
            layoutParams.addRule(RelativeLayout.LEFT_OF, holder.view.getId());
            // The margin is negative, margin5 - margin60. Example: with a resource value of 60 at
            // density 2, that is 10 - 120 = -110 px, which moves the indicator 110 px back toward
            // the bubble from the plain LEFT_OF position. The flag and progress views use the same
            // rule.
            layoutParams.rightMargin = margin5 - margin60;
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);//接受到的消息，放在消息的右侧
            layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.view.getId());
            layoutParams.leftMargin = margin5 - margin60;
        }
        holder.unread.setLayoutParams(layoutParams);
    }

    private void hideUnreadView(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.unread.setVisibility(View.GONE);
    }

    /**
     * 展示消息发送失败item
     */
    private void showFlagView(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.flag.setVisibility(View.VISIBLE);
        // The holder is stored on the flag so onClick can reach it from the clicked view alone.
        holder.flag.setTag(holder);
        holder.flag.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.flag
                .getLayoutParams();
        if (isSentMessage()) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, holder.view.getId());
            layoutParams.rightMargin = margin5 - margin60;
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.view.getId());
            layoutParams.leftMargin = margin5 - margin60;
        }
        holder.flag.setLayoutParams(layoutParams);
    }

    private void hideFlagView(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.flag.setVisibility(View.GONE);
    }

    /**
     * 展示消息进度item
     */
    private void showProgressBar(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressBar
                .getLayoutParams();
        if (isSentMessage()) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, holder.view.getId());
            layoutParams.rightMargin = margin5 - margin60;
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, holder.view.getId());
            layoutParams.leftMargin = margin5 - margin60;
        }
        holder.progressBar.setLayoutParams(layoutParams);
    }

    private void hideProgressBar(ContactChattingType.ContactsChattingItemViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
    }

    protected boolean isNeedShowSenderName() {
        // The name needs both a group conversation and a visible avatar.
        return isTribeFlag() && isNeedShowAvatar();
    }

    /**
     * 判断是否显示消息发送失败
     */
    protected boolean isNeedShowFlag() {
        // Only the user's own messages whose send status is failed show the retry flag.
        return isSentMessage()
                && mMessage.getSendStatus() == ImMessage.SendStatus._SEND_FAILED;
    }

    /**
     * 判断是否显示未读
     */
    protected boolean isNeedShowUnread() {
        // 收到的语音消息且状态为发送成功时显示未读
        return !isSentMessage()
                && mMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_AUDIO
                && mMessage.getSendStatus() == ImMessage.SendStatus._SEND_SUCCESS;
    }

    protected boolean isNeedShowProgressBar() {
        // Only the user's own messages that are still sending show progress. A row can therefore
        // show at most one of flag and progress, since the two check different statuses.
        return isSentMessage()
                && mMessage.getSendStatus() == ImMessage.SendStatus._SEND_ING;
    }

    public void setNeedShowAvatar(boolean needShowAvatar) {
        this.shouldDisplayAvatar = needShowAvatar;
    }

    public boolean isNeedShowAvatar() {
        return shouldDisplayAvatar;
    }

    protected int getContentBg(boolean isSentMessage) {
        // Four backgrounds: sent with avatar gets a blue bubble with a right arrow, sent without
        // gets plain blue, received with avatar gets grey with a left arrow, and received without
        // gets plain grey.
        return isSentMessage ? shouldDisplayAvatar ? R.drawable.chat_content_blue_arrow_right
                : R.drawable.chat_content_blue
                : shouldDisplayAvatar ? R.drawable.chat_content_grey_arrow_left
                : R.drawable.chat_content_grey;
    }

    public String getTagText() {
        return null;
    }

    /**
     * 实现消息主体内容(ContentView)的展示
     *
     * @param mContentView  消息主体内容布局
     * @param message       当前消息
     * @param isSentMessage 是否是自己发出的消息
     */
    public abstract void onBindView(View mContentView, ImMessage message,
                                           boolean isSentMessage);

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the clicked view; ids other than the flag and the avatar fall
        // through with no action here.
        int viewId = v.getId();
        if (viewId == R.id.id_flag_item_hermes_chatting) {
            // Reads the holder that showFlagView stored in the flag's tag.
            final ContactChattingType.ContactsChattingItemViewHolder holder = (ContactChattingType.ContactsChattingItemViewHolder) v
                    .getTag();
            DialogConfirm dialogConfirm = new DialogConfirm(mContext);
            dialogConfirm.setTextContent(mContext.getString(R.string.messenger_chat_Resend));
            dialogConfirm.setConfirmLabel(mContext.getString(R.string.messenger_chat_option_Resend));
            dialogConfirm.setCancelLabel(mContext.getString(R.string.messenger_chat_option_Cancel));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The UI switches to progress and hides the flag before the resend is
                            // issued. The next bind recomputes both from the message's send
                            // status.
                            showProgressBar(holder);
                            hideFlagView(holder);
                            mPresenterChat.reSendMessage(mMessage, null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            });
            dialogConfirm.show();
        } else if (viewId == R.id.id_avator_item_hermes_chatting) {
            // Avatar clicks do nothing when the module options disable member profiles.
            if (!mHermesModuleOptions.isEnableMemberProfile()) {
                return;
            }
            if (isSentMessage()) {
                // Own avatar: opens the self profile with a fixed prefix joined to the author id,
                // passes the conversation id, and logs a "Selfface" event.
                AliSourcingHermesRouteImpl.getInstance().jumpToPageMemberProfile4Self(mContext,
                        "enaliint" + mMessage.getAuthor().getId(), mMessage.getConversationId());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Selfface",
                        "", 0);
            } else {
                // Other avatar: opens the contact profile with the author object and logs a "Face"
                // event.
                AliSourcingHermesRouteImpl.getInstance().jumpToPageContactProfile(mContext, mMessage.getAuthor());
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Face",
                        "", 0);
            }
        }
    }
}
