/*
 * Converts IM messages into chat list items (ChattingMultiItem) and puts time separators and info
 * tips between them. showMessages converts a whole list from scratch, while appendMessage starts
 * from getPrevMessage so separators and avatars carry on across batches. Each item type is chosen
 * by schema from the global HermesConfig chat config, and fillContextInfo attaches the presenters
 * and module options that the subclass returns. Subclasses supply those presenters and render the
 * finished lists.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.model.impl.InfoChattingItem;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageViewAdapter implements PresenterChat.ChattingView {
    /**
     * Used to load string resources and passed to every item conversion.
     */
    private Context mContext;
    /**
     * Passed unchanged to every item type's conversion.
     */
    private PageTrackInfo mPageTrackInfo;

    public MessageViewAdapter(Context context, PageTrackInfo pageTrackInfo) {
        mContext = context;
        mPageTrackInfo = pageTrackInfo;
    }

    public abstract HermesModuleOptions getHermesModuleOptions();
    public abstract PresenterChat getPresenterChat();
    public abstract PresenterBusinessCard getPresenterBusinessCard();
    public abstract PresenterTranslate getPresenterTranslate();
    /**
     * The message an appended batch follows; null makes the batch behave like a fresh list.
     */
    public abstract ImMessage getPrevMessage();


    /**
     * Starts with no previous message, so the first message always gets a time item and shows its
     * avatar.
     */
    public ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> messages) {
        return convertMessage(messages, null);
    }

    private ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> messages, ImMessage prevMessage) {
        ArrayList<ChattingMultiItem<ImMessage>> itemList;
        if (messages == null || messages.isEmpty()) {
            itemList = new ArrayList<>(0);
        } else {
            int size = messages.size();
            // One message can yield up to three items (time, info, message), so twice the size is
            // only a starting capacity.
            itemList = new ArrayList<>(size * 2);
            for (int i = 0; i < size; i++) {
                ImMessage message = messages.get(i);
                // Order per message is time item, then info tip, then the message item itself.
                if (isNeedInsertTime(prevMessage, message)) {
                    itemList.add(getTimeItem(message));
                }
                final String info = isNeedInsertInfo(message);
                if (!TextUtils.isEmpty(info)) {
                    itemList.add(getInfoItem(message, info));
                }
                // The avatar decision compares against the previous message, not the previous
                // item, so separators don't affect it.
                ChattingMultiItem msgItem = convertMessageToItem(message, isNeedShowAvatar(prevMessage, message));
                if (msgItem != null) {
                    itemList.add(msgItem);
                }

                // Updated even when no message item was produced, so the next comparison still
                // uses the message just before.
                prevMessage = message;
            }
        }
        return itemList;
    }

    /**
     * Days are counted by integer division of epoch milliseconds by 86,400,000, which gives UTC
     * day numbers. A time item is needed when there is no previous message, when the two messages
     * fall on different day numbers, or when the message falls on today's day number and is more
     * than 300,000 ms (5 minutes) after the previous one. Example: today at 10:00 and 10:06 gives
     * a 360,000 ms gap, so a time item; two messages on yesterday's day number an hour apart give
     * none.
     */
    private boolean isNeedInsertTime(ImMessage prevMessage, ImMessage message) {
        return prevMessage == null ||
                (message.getSendTimeInMillisecond() / (24 * 3600 * 1000) != prevMessage.getSendTimeInMillisecond() / (24 * 3600 * 1000)) ||
                ((message.getSendTimeInMillisecond() / (24 * 3600 * 1000) == System.currentTimeMillis() / (24 * 3600 * 1000))
                        && (message.getSendTimeInMillisecond() - prevMessage.getSendTimeInMillisecond() > 5 * 60 * 1000));
    }

    /**
     * Returns a tip text, or null when no tip applies. Only messages with an author profile, sent
     * by someone other than the current user, whose content is a business card URI with query
     * parameter knock equal to "1", produce a tip.
     */
    private String isNeedInsertInfo(ImMessage message) {
        String infoMsg = null;
        if (message == null) {
            return null;
        }
        if (message.getAuthor().getUserProfile() == null) {
            return null;
        }
        if (TextUtils.equals(message.getAuthor().getId(), ImContext.getInstance().getImService().getUserId())) {
            return null;
        }
        String displayName = message.getAuthor().getUserProfile().getFullName();
        String content = message.getMessageElement().content();
        if (BusinessCardUtil.isBusinessCardMessage(content)) {
            final Uri uri = Uri.parse(content);
            final String knock = uri.getQueryParameter("knock");
            if (TextUtils.equals("1", knock)) {
                // String.replace throws NullPointerException on a null replacement, so a missing
                // name becomes empty text.
                if (displayName == null) {
                    displayName = "";
                }
                // Fills the {{name}} placeholder of chat_knock_reply_tip with the author's full
                // name.
                infoMsg = mContext.getString(R.string.chat_knock_reply_tip).replace("{{name}}", displayName);
            }
        }
        return infoMsg;
    }

    /**
     * The avatar is shown at the start of each run: no previous message, a previous contacts-add
     * or system message, a change of author, or a time item placed before this message.
     * Consecutive messages from one author with no time item between them share one avatar.
     */
    private boolean isNeedShowAvatar(ImMessage prevMessage, ImMessage message) {
        return prevMessage == null ||
                prevMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_CONTACTS_ADD ||
                prevMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM ||
                !TextUtils.equals(prevMessage.getAuthor().getId(), message.getAuthor().getId()) ||
                isNeedInsertTime(prevMessage, message);
    }

    /**
     * Time items always use the "_default_schema_time" type and never show an avatar.
     */
    private ChattingMultiItem getTimeItem(ImMessage message) {
        ChattingMultiType multiType = HermesConfig.getHermesConfig().getChatConfig().getChattingMultiTypeBySchema("_default_schema_time");
        ChattingMultiItem data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(data);
        return data;
    }

    private ChattingMultiItem getInfoItem(ImMessage message, String info) {
        ChattingMultiType multiType = HermesConfig.getHermesConfig().getChatConfig().getChattingMultiTypeBySchema("_default_schema_info");
        ChattingMultiItem data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        // The info text is set only when the schema yields an InfoChattingItem; any other item
        // type gets no text.
        if (data instanceof InfoChattingItem) {
            ((InfoChattingItem) data).setInfo(info);
        }
        fillContextInfo(data);
        return data;
    }

    @Nullable
    public ChattingMultiItem convertMessageToItem(ImMessage message, boolean needShowAvatar) {
        ChattingMultiItem data = null;
        HermesConfig.ChatConfig chatConfig = HermesConfig.getHermesConfig().getChatConfig();

        // Business card content is checked before the element type, so card messages of any type
        // render as cards.
        if (message != null && BusinessCardUtil.isBusinessCardMessage(message.getMessageElement().content())) {
            data = convertMessageToCardItem(message, needShowAvatar);
        } else {
            if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM) {
                ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_tribe_sys_msg");
                data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
                fillContextInfo(data);
            } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_CONTACTS_ADD) {
                // A null item drops the message, since convertMessage adds only non-null items.
                if (!getHermesModuleOptions().isEnableAddContacts()) {
                    data = null;
                } else {
                    ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_contact_add");
                    data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
                    fillContextInfo(data);
                }
            } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                // Text goes through card conversion, which falls back to plain or translated text
                // when the content is not a usable card.
                data = convertMessageToCardItem(message, needShowAvatar);
                fillContextInfo(data);
            } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_AUDIO) {
                ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_voice");
                data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
                fillContextInfo(data);
            } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE) {
                ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_image");
                data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
                fillContextInfo(data);
            } else {
                // Any other type also goes through card conversion, so it renders as text unless
                // its content is a card.
                data = convertMessageToCardItem(message, needShowAvatar);
            }
        }
        return data;
    }

    /**
     * For card content with a positive card type, the type's group picks schema "3", "6", "7" or
     * "8". When that schema resolves, its item is returned at once. Otherwise, meaning not a card,
     * a type of zero or less, or no matching schema, the message renders as text.
     */
    private ChattingMultiItem convertMessageToCardItem(ImMessage message, boolean needShowAvatar) {
        HermesConfig.ChatConfig chatConfig = HermesConfig.getHermesConfig().getChatConfig();
        ChattingMultiItem data = null;
        String content = message.getMessageElement().content();
        if (BusinessCardUtil.isBusinessCardMessage(content)) {
            int businessType = BusinessCardUtil.getBusinessCardType(content);
            if (businessType > 0) {
                ChattingMultiType multiType;
                switch (businessType) {
                    case BusinessCardInfo.NAME_CARD_TYPE:
                    case BusinessCardInfo.COMPANY_CARD_TYPE:
                    case BusinessCardInfo.PRODUCT_CARD_TYPE:
                        multiType = chatConfig.getChattingMultiTypeBySchema("3");
                        break;
                    case BusinessCardInfo.TRADE_ASSURANCE_CARD_TYPE:
                    case BusinessCardInfo.TRADE_RECORD_CARD_TYPE:
                        multiType = chatConfig.getChattingMultiTypeBySchema("6");
                        break;
                    case BusinessCardInfo.INQUIRY_CARD_TYPE:
                    case BusinessCardInfo.RFQ_CARD_TYPE:
                    case BusinessCardInfo.QUOTE_CARD_TYPE:
                    case BusinessCardInfo.START_ORDER_CARD_TYPE:
                        multiType = chatConfig.getChattingMultiTypeBySchema("7");
                        break;
                    default:
                        multiType = chatConfig.getChattingMultiTypeBySchema("8");
                }
                // A missing schema falls through to text rendering instead of failing.
                if (null != multiType) {
                    data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
                    fillContextInfo(data);
                    return data;
                }
            }
        }
        TranslateInfo translateInfo = getPresenterTranslate().getTranslateState(message);
        // A null translate record or state 0 renders plain text; any other state uses the
        // translate schema.
        if (translateInfo != null && translateInfo.getState() != 0) {
            ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate");
            data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
            fillContextInfo(data);
        } else {
            ChattingMultiType multiType = chatConfig.getChattingMultiTypeBySchema("_default_schema_text");
            data = multiType.convertDataToItemView(mContext, message, getPresenterChat(), needShowAvatar, mPageTrackInfo);
            fillContextInfo(data);
        }
        return data;
    }
    /**
     * Reads the abstract getters on each call, so every item gets whatever the subclass returns at
     * conversion time.
     */
    private void fillContextInfo(ChattingMultiItem chattingMultiItem) {
        chattingMultiItem.setPresenterTranslate(getPresenterTranslate());
        chattingMultiItem.setPresenterBusinessCard(getPresenterBusinessCard());
        chattingMultiItem.setPresenterChat(getPresenterChat());
        chattingMultiItem.setHermesModuleOptions(getHermesModuleOptions());
    }

    // viewchat
    @Override
    public void showMessages(List<ImMessage> imMessageList) {
        // Converts the whole list with no previous message, so the first message always opens with
        // a time item.
        showChatMessage(convertMessage(imMessageList));
    }

    public abstract void showChatMessage(ArrayList<ChattingMultiItem<ImMessage>> chattingMultiItems);

    @Override
    public void appendMessage(List<ImMessage> imMessageList, boolean isInsertNew) {
        // Passing getPrevMessage lets the first new message compare with the last one already
        // shown, avoiding a repeated time item or avatar.
        appendChatMessage(convertMessage(imMessageList, getPrevMessage()), isInsertNew);
    }

    public abstract void appendChatMessage(ArrayList<ChattingMultiItem<ImMessage>> multiTypeList, boolean isInsertNew);
// end viewchat
}
