/*
 * Adapts one ImConversation, with an optional ContactModel, to a conversation list row: each
 * getter derives the title, subtitle, preview text, icons, unread state or sort time from the
 * conversation and its latest message. The id "sysfrdreq" marks the system friend-request entry
 * and is special-cased throughout, while other conversations split into P2P and group (tribe)
 * handling. Taps open the system request page or a chat. A long press shows a one-item menu whose
 * confirm dialog asks the presenter to delete the conversation.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.im.presenter.PresenterBaseConversation;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.ImContactProfile;
import android.alibaba.openatm.util.SmilyUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pnf.dex2jar0;

import java.util.ArrayList;

import unnamed.StringUtils;

public class ImConversationModel extends AbstractConversationModel {

    private ImConversation mImConversation;
    private Context mContext;
    private ContactModel mContactModel;
    private PresenterBaseConversation<ImConversation> mPresenterBaseConversation;
    /**
     * Localised label looked up once from the contact's tag key, with an empty string as fallback;
     * it stays null when no contact model was given.
     */
    private String mDisplayTag;

    public ImConversationModel(Context context, PageTrackInfo pageTrackInfo, ImConversation imConversation, ContactModel contactModel,
                               PresenterBaseConversation<ImConversation> presenterBaseConversation){
        super(context, pageTrackInfo);
        mContext = context;
        mContactModel = contactModel;
        mImConversation = imConversation;
        mPresenterBaseConversation = presenterBaseConversation;
        if (mContactModel != null) {
            mDisplayTag = StringUtils.getStringByKey(mContext, mContactModel.getTagKey(), "");
        }
    }

    @Override
    public String getConversationTitle() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The friend-request entry, or a conversation without a user, gets a null title. Otherwise
        // a non-empty contact full name wins, then the user profile's full name, then null; for
        // example, a contact whose full name is empty falls through to the profile name.
        return !"sysfrdreq".equals(mImConversation.getId()) && mImConversation.getUser() != null ? (mContactModel != null && !TextUtils.isEmpty(mContactModel.getFullName()) ? mContactModel
                .getFullName() : (mImConversation.getUser().getUserProfile() != null ? mImConversation.getUser().getUserProfile().getFullName() : null)) : null;
    }

    @Override
    public int getConversationDefaultTitleRes() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the friend-request entry gets a default title; the P2P branch leaves the result at
        // 0, the same as any other type.
        int defaultRes = 0;
        if ("sysfrdreq".equals(mImConversation.getId())) {
            defaultRes = R.string.messenger_contacts_newcontacts;
        } else if (ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
        }
        return defaultRes;
    }

    @Override
    public String getConversationSubtitle() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A subtitle exists only for P2P conversations other than the friend-request entry, and it
        // is the company name from the user's profile; a null user or profile yields null.
        if (!"sysfrdreq".equals(mImConversation.getId())) {
            if (ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
                ImUser user = mImConversation.getUser();
                // The cast assumes a P2P user's profile is an ImContactProfile; any other profile
                // class would throw ClassCastException.
                ImContactProfile userProfile = user == null ? null : (ImContactProfile) user
                        .getUserProfile();
                return userProfile == null ? null : userProfile.getCompanyName();
            }
        }
        return null;
    }

    @Override
    public CharSequence getConversationContent() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Image and audio previews are wrapped in these bracket marks around their localised
        // label.
        final String CARD_MARK_LEFT = "[";
        final String CARD_MARK_RIGHT = "]";
        CharSequence result = "";
        ImMessage imMessage = mImConversation.getLatestMessage();
        // Without a latest message or a context, the preview is an empty string rather than null.
        if (imMessage == null) {
            return result;
        }
        if (mContext == null) {
            return result;
        }

        if ("sysfrdreq".equals(mImConversation.getId())) {
            String format = mContext.getString(R.string.messenger_chatlist_friendrequest);
            // The format string receives the element content as its argument; when there is no
            // element, the raw format is shown.
            result = imMessage.getMessageElement() != null ? String.format(format, imMessage.getMessageElement().content()) : format;
        } else {
            if (imMessage.getMessageElement() != null) {
                ImMessageElement element = imMessage.getMessageElement();
                String messageText = element.content();
                ImMessageElement.MessageType elementType = element.getType();
                if (element instanceof ImSystemMessageElement) {
                    ImSystemMessageElement systemMessageElement = (ImSystemMessageElement) element;
                    // member is the author's full name, used as the actor in group notices; this
                    // line needs a non-null author and profile, and a null name becomes empty.
                    String member = imMessage.getAuthor().getUserProfile().getFullName();
                    member = (null == member) ? "" : member;
                    // For delete notices, the element content is taken as the removed member's
                    // name.
                    String delmember = imMessage.getMessageElement().content();
                    delmember = (null == delmember) ? "" : delmember;

                    switch (systemMessageElement.getSystemMessageType()) {
                        case _SYSTEM_TRIBE_ADD: {
                            result = mContext.getString(R.string.messenger_tribe_sys_add_member).replace("{{member}}", member);
                            break;
                        }
                        case _SYSTEM_TRIBE_QUITE: {
                            result = mContext.getString(R.string.messenger_tribe_sys_quit).replace("{{member}}", member);
                            break;
                        }
                        case _SYSTEM_TRIBE_DELETE: {
                            // Both placeholders are filled: {{member}} with the removed member
                            // from the content and {{admin}} with the author. For example, author
                            // A removing B yields the template with B and A substituted.
                            result = mContext.getString(R.string.messenger_tribe_sys_del_member).replace("{{member}}", delmember).replace("{{admin}}", member);
                            break;
                        }
                        case _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST: {
                            result = mContext.getString(R.string.messenger_chat_friendrequestfromother);
                            break;
                        }

                        case _SYSTEM_CONTACT_ADDED_FRIEND: {
                            result = mContext.getString(R.string.messenger_chat_friendrequest);
                            break;
                        }

                        // Any other system type falls back to the raw content text.
                        default: {
                            result = imMessage.getMessageElement().content();
                            break;
                        }
                    }
                } else {
                    if (ImMessageElement.MessageType._TYPE_IMAGE.equals(elementType)) {
                        // 图片消息
                        result = CARD_MARK_LEFT + mContext.getString(R.string.messenger_chatlist_lastwordpic) + CARD_MARK_RIGHT;
                    } else if (ImMessageElement.MessageType._TYPE_AUDIO.equals(elementType)) {
                        // 语音消息
                        result = CARD_MARK_LEFT + mContext.getString(R.string.messenger_chatlist_lastwordaudio) + CARD_MARK_RIGHT;
                    } else if (ImMessageElement.MessageType._TYPE_TEXT.equals(elementType)) {
                        // 文本消息
                        if (BusinessCardUtil.isBusinessCardMessage(messageText)) {// 名片消息
                            // Business card text is replaced by its display form instead of going
                            // through smiley conversion.
                            result = BusinessCardUtil.getBusinessCardDisplayContent(messageText);
                        } else { // 非名片消息文本
                            result = SmilyUtils.getInstance(mContext).getSmilySpan(messageText);
                        }
                    } else {
                        // Every other element type is shown as its content with smiley spans
                        // applied.
                        result = SmilyUtils.getInstance(mContext).getSmilySpan(messageText);
                    }
                }
            }
        }


        return result;
    }

    @Override
    public String getConversationIconUrl() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        String iconUrl = null;
        // An icon URL is considered only for entries other than friend-request whose user has a
        // profile. The profile avatar wins, and the contact's avatar is used only when the profile
        // avatar is empty; otherwise the result is null.
        if (!"sysfrdreq".equals(mImConversation.getId()) && mImConversation.getUser() != null && mImConversation.getUser().getUserProfile() != null) {
            if (!TextUtils.isEmpty(mImConversation.getUser().getUserProfile().getAvatar())) {
                iconUrl = mImConversation.getUser().getUserProfile().getAvatar();
            } else if (mContactModel != null) {
                iconUrl = mContactModel.getAvatar();
            }
        }
        return iconUrl;
    }

    @Override
    public int getConversationDefaultIconRes() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The friend-request entry uses its own icon, P2P returns 0 (no default resource), and
        // every other type gets the group icon.
        if ("sysfrdreq".equals(mImConversation.getId())) {
            return R.drawable.ic_system_new_contact;
        } else if (ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
            return 0;
        } else {
            return R.drawable.chat_group_default_icon;
        }
    }

    @Override
    public int getConversationSignIconRes() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (!"sysfrdreq".equals(mImConversation.getId())) {
            // The group sign shows on every non-P2P conversation except the friend-request entry.
            if (!ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
                return R.drawable.group;
            }
        }
        return 0;
    }

    @Override
    public int getConversationMarkIconRes() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int res = 0;
        if (!"sysfrdreq".equals(mImConversation.getId())) {
            if (!ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
                if (ImConversation.ImConversationType.Tribe.equals(mImConversation.getConversationType())) {
                    final ImUser user = mImConversation.getUser();
                    if (user != null) {
                        // A receive state of 0 gives the block mark and 1 gives the mute mark; any
                        // other value, a null user, or a non-tribe type leaves the result at 0.
                        if (user.getReceiveState() == 0) { // blocked tribe
                            res = R.drawable.tribe_block_icon_md;
                        } else if (user.getReceiveState() == 1) { // muted tribe
                            res = R.drawable.tribe_mute_icon_md;
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public int getConversationUnreadNumber() {
        return mImConversation.getUnreadNum();
    }

    @Override
    public boolean isNeedDisplayUnreadNumber() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The count is hidden only for a tribe whose user is present with receive state 1. P2P,
        // other types, a missing user, and states such as 0 all show it. The null check must come
        // before getReceiveState so that a missing user short-circuits.
        return ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType()) ||
                !ImConversation.ImConversationType.Tribe.equals(mImConversation.getConversationType()) ||
                (mImConversation.getUser() == null) ||
                (mImConversation.getUser().getReceiveState() != 1);


    }

    @Override
    public long getConversationTime() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // With no latest message the time is 0.
        return mImConversation.getLatestMessage() == null ? 0 : mImConversation.getLatestMessage().getSendTimeInMillisecond();
    }

    @Override
    public boolean isNeedBorderInside() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return !"sysfrdreq".equals(mImConversation.getId());
    }

    @Override
    public void onConversationItemClicked() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if ("sysfrdreq".equals(mImConversation.getId())) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageSysFrdReq(mContext);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Chat", "sys_friend_request", 0);
        } else if (ImConversation.ImConversationType.P2P.equals(mImConversation.getConversationType())) {
            if (mImConversation.getUser() != null) {
                ImUser imUser = mImConversation.getUser();
                String title = "";
                String id = mImConversation.getId();
                // A contact blocked locally gets only a toast; no chat is opened and no event is
                // tracked.
                if (ImContext.getInstance().getContactsService().isBlockContactInLocal(imUser)) {
                    Toast.makeText(mContext, R.string.messenger_chat_notice_blocklist, Toast.LENGTH_SHORT).show();
                } else {
                    // The title falls back to empty when the profile name is empty; the profile
                    // itself must be non-null here.
                    title = imUser != null && !TextUtils.isEmpty(imUser.getUserProfile().getFullName()) ? imUser.getUserProfile().getFullName() : title;
                    // This runs only on paths that actually open a chat, so blocked contacts never
                    // start a Chat page measurement.
                    PerformanceTracker.getInstance().onCorePageStart("Chat");
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageContactChatting(mContext, id, title, null, null, false,
                            imUser);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Chat", id, 0);
                }
            }
        } else { // 跳转到群聊界面
            ImUser tribe = mImConversation.getUser();
            if (tribe != null) {
                PerformanceTracker.getInstance().onCorePageStart("Chat");
                // This is the same call as the P2P case, but with the tribe id converted to a
                // string and the boolean set to true; the tribe's profile must be non-null.
                AliSourcingHermesRouteImpl.getInstance().jumpToPageContactChatting(mContext, String.valueOf(tribe.getId()), tribe.getUserProfile().getFullName(), null, null,
                        true, tribe);
                if (mPageTrackInfo != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Chat", String.valueOf(tribe.getId()), 0);
                }
            }
        }
    }

    @Override
    public void onConversationItemLongClicked() {
        showDialogContextMenu();
    }

    @Override
    public long getDisplayOrder() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Ordering uses the same latest send time as getConversationTime, and 0 when there is no
        // message.
        return mImConversation.getLatestMessage() == null ? 0 : mImConversation.getLatestMessage().getSendTimeInMillisecond();
    }


    /**
     * Builds a single-entry menu. The click handler matches the chosen item by its text, so the
     * menu label and the compared string must come from the same resource.
     */
    private void showDialogContextMenu() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mContext != null) {
            final DialogContextMenu dialogContextMenu = new DialogContextMenu(mContext);
            ArrayList<String> menuArray = new ArrayList<>();
            menuArray.add(mContext.getString(R.string.im_conversation_remove));
            dialogContextMenu.setMenuArray(menuArray);
            dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu is dismissed before acting, so it is gone when the confirm dialog
                    // appears.
                    dialogContextMenu.dismiss();
                    String menuStr = dialogContextMenu.getItem(position);
                    if (menuStr.equals(mContext.getString(R.string.im_conversation_remove))) {
                        // 删除会话
                        showDialogConfirm();
                    }
                }
            });

            dialogContextMenu.show();
        }

    }

    private void showDialogConfirm() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (mContext != null) {
            DialogConfirm dialogConfirm = new DialogConfirm(mContext);
            dialogConfirm.setTextContent(mContext.getString(R.string.im_conversation_delete_message));
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            dialogConfirm.setCancelable(false);
            dialogConfirm.setCancelLabel(mContext.getString(R.string.common_cancel));
            dialogConfirm.setConfirmLabel(mContext.getString(R.string.common_ok));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int dialogButton) {
                    dex2jar0.b(dex2jar0.a() ? 1 : 0);
                    switch (dialogButton) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Deletion is delegated to the presenter, and the event is tracked
                            // with the conversation id; the negative button does nothing.
                            mPresenterBaseConversation.deleteConversation(mImConversation);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "Delete", mImConversation.getId(), 0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            });
            dialogConfirm.show();
        }

    }

    @Override
    public String getTag() {
        // May be null when the model was built without a contact.
        return mDisplayTag;
    }
}
