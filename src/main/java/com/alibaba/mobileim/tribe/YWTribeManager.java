/*
 * Declares the tribe operations of the logged-in account, with the IWxCallback as the first
 * parameter. Most methods start work whose result arrives through that callback. getAllTribes and
 * getTribe return their values directly, next to server-fetching counterparts that report through
 * callbacks. Listeners added here hear tribe changes until they are removed.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

import java.util.List;

import unnamed.TribeCreationParams;

/**
 * Tribe (group) operations of the logged-in account; results come through the callbacks.
 */
public interface YWTribeManager {
    /**
     * Server fetch of all tribes; getAllTribes below is the direct-return variant without a
     * callback.
     */
    void getAllTribesFromServer(IWxCallback callback);
    List<YWTribe> getAllTribes();
    /**
     * The callback comes before the tribe id in this interface, the reverse of the contact-based
     * overloads in IYWTribeService.
     */
    void getTribeFromServer(IWxCallback callback, long tribeID);
    void getMembersFromServer(IWxCallback callback, long tribeID);
    void exitFromTribe(IWxCallback callback, long tribeID);
    /**
     * Creates a tribe from a title, notice and list of account strings; the TribeCreationParams
     * overload further down takes a single object instead.
     */
    void createTribe(IWxCallback callback, String title, String notice, List<String> users);
    void inviteMembers(IWxCallback callback, long tribeID, List<String> users);
    void joinTribe(IWxCallback callback, long tribeID);
    /**
     * Overload of joinTribe that also carries the tribe's check mode and a validation message.
     */
    void joinTribe(IWxCallback callback, long tribeID, YWTribeCheckMode mode, String validationMsg);
    void expelMember(IWxCallback callback, long tribeID, String member);
    void modifyTribeInfo(IWxCallback callback, long tribeID, String newName, String newNotice);
    /**
     * Two overloads set the check mode, one as a raw int and one as YWTribeCheckMode; both take a
     * question text.
     */
    void modifyTribeCheckMode(IWxCallback callback, long tribeID, int checkMode, String checkQuestion);
    void modifyTribeCheckMode(IWxCallback callback, long tribeID, YWTribeCheckMode checkMode, String checkQuestion);
    YWTribe getTribe(long tribeId);
    /**
     * addTribeListener and removeTribeListener form a pair, so a listener stays registered until
     * it is removed.
     */
    void addTribeListener(IYWTribeChangeListener listener);
    void removeTribeListener(IYWTribeChangeListener listener);
    /**
     * getMembers, unlike getMembersFromServer, does not name the server, yet it reports through a
     * callback just the same.
     */
    void getMembers(IWxCallback callback, long tribeID);
    void createTribe(IWxCallback callback, TribeCreationParams data);
    /**
     * Sets a member's role as an int; setTribeManager and cancelTribeManager below take only the
     * account.
     */
    void setMemberRole(IWxCallback callback, long tribeID, String account, int role);
    void disbandTribe(IWxCallback callback, long tribeID);
    void accept(IWxCallback callback, long tribeId, String account);
    void setTribeManager(IWxCallback callback, long tribeId, String account);
    void cancelTribeManager(IWxCallback callback, long tribeId, String account);
    void getTribeSystemMessages(IWxCallback callback);
}
