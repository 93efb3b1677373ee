/*
 * Declares the full tribe service: it inherits every YWTribeManager operation and adds per-member
 * settings, member nicknames, system messages, the head image and at-all permission. Its overloads
 * take IYWContact members where the inherited ones take String accounts, and they put the
 * IWxCallback last instead of first. Results come back through that callback; the
 * clearTribeSystemMessages pair and updateTribeSystemMessage take none.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

import java.util.List;

/**
 * The tribe service: the tribe manager operations, plus those on contacts and tribe settings.
 */
public interface IYWTribeService extends YWTribeManager {
    void updateTribeSystemMessage(YWMessage ywMessage);
    /**
     * This overload names the member by userId and gives the new name itself; the one declared
     * further down takes an IYWContact and no new name.
     */
    void modifyTribeUserNick(long tribeId, String userId, String newName, String nickType, IWxCallback callback);
    /**
     * blockAtMessage/unblockAtMessage and blockTribe/unblockTribe are on/off pairs acting on a
     * YWTribe object rather than a tribe id.
     */
    void blockAtMessage(YWTribe ywTribe, IWxCallback callback);
    void blockTribe(YWTribe ywTribe, IWxCallback callback);
    void unblockAtMessage(YWTribe ywTribe, IWxCallback callback);
    void getMySelfInfoInTribe(long tribeID, IWxCallback callback);
    void unblockTribe(YWTribe ywTribe, IWxCallback callback);
    void receiveNotAlertTribeMsg(YWTribe ywTribe, IWxCallback callback);
    /**
     * Takes a batch of tribe ids together with a getType selector, so one request covers several
     * tribes.
     */
    void getTribesMsgRecSettingsFromServer(List<Long> tribeIDs, int getType, IWxCallback callback);
    void getTribeMemberNickFromServer(long tribeID, List<String> users, String nickType, IWxCallback callback);
    /**
     * Contact-based form of the inherited inviteMembers, which takes the callback first and a list
     * of account strings.
     */
    void inviteMembers(long tribeId, List<IYWContact> users, IWxCallback callback);
    void expelMember(long tribeId, IYWContact member, IWxCallback callback);
    void accept(long tribeId, IYWContact member, IWxCallback callback);
    void setTribeManager(long tribeId, IYWContact member, IWxCallback callback);
    void cancelTribeManager(long tribeId, IYWContact member, IWxCallback callback);
    /**
     * Unlike the String overload above, this one takes an IYWContact and no new name value.
     */
    void modifyTribeUserNick(long tribeId, IYWContact user, String nickType, IWxCallback callback);
    void getTribeMemberNickFromServer(long tribeId, List<IYWContact> users, IWxCallback callback);
    /**
     * The overload without an id covers system messages of no single tribe.
     */
    void clearTribeSystemMessages(long tribeId);
    void clearTribeSystemMessages();
    void modifyTribeHeadImage(long tribeID, String url, IWxCallback callback);
    /**
     * Paired with disableAtAllForNormalMembers; both act on a tribe id only.
     */
    void enableAtAllForNormalMembers(long tribeID, IWxCallback callback);
    void disableAtAllForNormalMembers(long tribeID, IWxCallback callback);
}
