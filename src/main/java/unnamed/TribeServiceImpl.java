/*
 * Implements the tribe service by forwarding calls to an ITribeManager taken from the ImAccount
 * passed to setContext, which also stores its EgoAccount. Methods that dereference tribeManager or
 * account directly need setContext to have run; several fetch methods instead pull the manager
 * from the context when missing, and some calls do nothing when there is none. Account strings
 * become full ids through prefixAccount, while contacts go through buildFullUserId and
 * AccountInfoTools.getAppKey. Listeners are kept in a local set so they outlive a change of
 * manager.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.gingko.presenter.tribe.TribeOperationMgr;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TribeServiceImpl implements IYWTribeService {

    private ITribeManager tribeManager;
    private static final String TAG = "YWTribeManagerImpl";
    /**
     * Every listener added through addTribeListener, kept apart from the manager so setContext can
     * register them on a new one.
     */
    private Set<IYWTribeChangeListener> tribeListeners = new HashSet();
    private ImAccount context;
    private EgoAccount account;

    /**
     * Runs under the instance lock, so two setContext calls don't interleave; other methods read
     * these fields without it. Account and manager both come from the new context.
     */
    public void setContext(ImAccount context) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        synchronized (this) {
            this.context = context;
            this.account = context.getWXContext();
            this.tribeManager = this.context.getTribeManager();
            // re-register known listeners on the new tribe manager
            Iterator iterator = this.tribeListeners.iterator();

            while(iterator.hasNext()) {
                IYWTribeChangeListener tribeListener = (IYWTribeChangeListener)iterator.next();
                tribeManager.removeTribeListener(tribeListener);
                this.tribeManager.addTribeListener(tribeListener);
            }

        }
    }

    /**
     * Takes the manager from the context if none is held yet; with neither, returns and the
     * callback is never called.
     */
    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        if(this.tribeManager == null && this.context != null) {
            this.tribeManager = this.context.getTribeManager();
        }

        if(this.tribeManager != null) {
            this.tribeManager.syncTribes(callback);
        }

    }

    /**
     * Returns null without a manager. Otherwise keeps only tribes whose TribeModel cache type is
     * 1; each tribe must be a TribeModel, or the cast throws ClassCastException.
     */
    @Override
    public List<YWTribe> getAllTribes() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Object ts = null;
        if(this.tribeManager == null) {
            ts = null;
        } else {
            ts = new ArrayList();
            if(tribeManager != null) {
                Iterator iterator = tribeManager.getTribes().iterator();
                while(iterator.hasNext()) {
                    ITribe tribe = (ITribe)iterator.next();
                    if(((TribeModel)tribe).getCacheType() == 1) {
                        ((List)ts).add(tribe);
                    }
                }
            }
        }
        return (List)ts;
    }

    /**
     * Same lazy manager lookup as getAllTribesFromServer before asking for one tribe's info.
     */
    @Override
    public void getTribeFromServer(IWxCallback callback, long tribeID) {
        if(this.tribeManager == null && this.context != null) {
            this.tribeManager = this.context.getTribeManager();
        }

        if(this.tribeManager != null) {
            this.tribeManager.getTribeInfo(tribeID, callback);
        }

    }

    /**
     * Wraps the callback so success passes on only result[0], cast to a List; a null caller
     * callback is accepted and every event is then dropped.
     */
    @Override
    public void getMembersFromServer(final IWxCallback callback, long tribeID) {
        if(this.tribeManager == null && this.context != null) {
            this.tribeManager = this.context.getTribeManager();
        }

        if(this.tribeManager != null) {
            this.tribeManager.getMembers(tribeID, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    dex2jar3.b(dex2jar3.a() ? 1 : 0);
                    if(callback != null) {
                        callback.onSuccess((List)result[0]);
                    }

                }

                @Override
                public void onProgress(int progress) {
                    if(callback != null) {
                        callback.onProgress(progress);
                    }

                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if(callback != null) {
                        callback.onError(errCode, errMsg);
                    }

                }
            });
        }

    }

    /**
     * Uses tribeManager directly, so it needs setContext to have set it.
     */
    @Override
    public void exitFromTribe(IWxCallback callback, long tribeID) {
        this.tribeManager.quitTribeFromServer(tribeID, callback);
    }

    /**
     * Each user is prefixed through prefixAccounts before the manager creates the tribe.
     */
    @Override
    public void createTribe(IWxCallback callback, String title, String notice, List<String> users) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        this.tribeManager.createTribe(callback, title, notice, prefixAccounts(users));
    }

    /**
     * For account type 0 the ids are sent as given; any other type has them prefixed. Goes through
     * TribeOperationMgr with the stored account instead of the manager.
     */
    @Override
    public void inviteMembers(IWxCallback callback, long tribeID, List<String> users) {
        if(account.getLoginParam().getAccountType() == 0) {
            TribeOperationMgr.inviteTribeUsers(account, new TribeServiceImpl.CallbackWrapper(callback), tribeID, users);
        } else {
            TribeOperationMgr.inviteTribeUsers(account, new TribeServiceImpl.CallbackWrapper(callback), tribeID, prefixAccounts(users));
        }

    }

    /**
     * Shortcut for the four-argument form with no verification and an empty message.
     */
    @Override
    public void joinTribe(IWxCallback callback, long tribeID) {
        this.tribeManager.joinTribe(tribeID, YWTribeCheckMode.NO_VERIFICATION, "", new TribeServiceImpl.CallbackWrapper(callback));
    }

    @Override
    public void joinTribe(IWxCallback callback, long tribeID, YWTribeCheckMode mode, String validationMsg) {
        this.tribeManager.joinTribe(tribeID, mode, validationMsg, new TribeServiceImpl.CallbackWrapper(callback));
    }

    @Override
    public void expelMember(IWxCallback callback, long tribeID, String member) {
        this.tribeManager.expelTribeMember(this.account, callback, tribeID, this.prefixAccount(member));
    }

    @Override
    public void modifyTribeInfo(IWxCallback callback, long tribeID, String newName, String newNotice) {
        this.tribeManager.modifyTribeInfo(tribeID, newName, newNotice, callback);
    }

    @Override
    public void modifyTribeCheckMode(IWxCallback callback, long tribeID, int checkMode, String checkQuestion) {
        this.tribeManager.modifyTribeCheckMode(tribeID, checkMode, checkQuestion, callback);
    }

    /**
     * Passes the enum's type field to the int overload.
     */
    @Override
    public void modifyTribeCheckMode(IWxCallback callback, long tribeID, YWTribeCheckMode checkMode, String checkQuestion) {
        this.modifyTribeCheckMode(callback, tribeID, checkMode.type, checkQuestion);
    }

    @Override
    public YWTribe getTribe(long tribeId) {
        if(this.tribeManager == null && this.context != null) {
            this.tribeManager = this.context.getTribeManager();
        }

        return this.tribeManager == null?null:this.tribeManager.getSingleTribe(tribeId);
    }

    /**
     * Null or empty input gives an empty list; otherwise one prefixed id per account, in order,
     * with empty entries kept as they are.
     */
    private List<String> prefixAccounts(List<String> accounts) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        ArrayList uids = new ArrayList();
        if(accounts != null && !accounts.isEmpty()) {
            Iterator uid = accounts.iterator();

            while(uid.hasNext()) {
                String account = (String)uid.next();
                uids.add(this.prefixAccount(account));
            }
        }

        return uids;
    }

    // lower-cases the account and puts the login account's prefix in front
    private String prefixAccount(String account) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        String uid = account;
        // Example: login account id "L" and account "Bob" give "Lbob"; an empty or null account
        // comes back unchanged.
        if(!TextUtils.isEmpty(account)) {
            uid = this.context.getLoginAccountId() + account.toLowerCase();
        }

        return uid;
    }

    /**
     * Null is ignored. Removing first means a repeated add does not leave a second entry in the
     * set and is taken off the manager before being added again. Without a manager the listener is
     * still kept, and setContext registers it later.
     */
    @Override
    public void addTribeListener(IYWTribeChangeListener listener) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(listener != null) {
            this.removeTribeListener(listener);
            this.tribeListeners.add(listener);
            if(this.tribeManager != null) {
                this.tribeManager.addTribeListener(listener);
            }

            WxLog.d("YWTribeManagerImpl", "addTribeListener listener=" + listener + " totalSize=" + this.tribeListeners.size());
        }

    }

    /**
     * Null is ignored; otherwise the listener leaves the set and, if a manager exists, the
     * manager.
     */
    @Override
    public void removeTribeListener(IYWTribeChangeListener listener) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(listener != null) {
            this.tribeListeners.remove(listener);
            if(this.tribeManager != null) {
                this.tribeManager.removeTribeListener(listener);
            }

            WxLog.d("YWTribeManagerImpl", "removeTribeListener listener=" + listener + " totalSize=" + this.tribeListeners.size());
        }

    }

    /**
     * Reads locally stored members; without a manager the callback is never called.
     */
    @Override
    public void getMembers(IWxCallback callback, long tribeID) {
        if(this.tribeManager != null) {
            this.tribeManager.getLocalMembers(tribeID, callback);
        }

    }

    /**
     * A chatting group passes its members prefixed; a chatting tribe is created with an empty
     * member list plus the tribe option; any other type does nothing and the callback is not
     * called.
     */
    @Override
    public void createTribe(IWxCallback callback, TribeCreationParams data) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(data.getTribeType() == YWTribeType.CHATTING_GROUP) {
            this.tribeManager.createTribe(callback, data.getTitle(), data.getNotice(), this.prefixAccounts(data.getMembers()));
        } else if(data.getTribeType() == YWTribeType.CHATTING_TRIBE) {
            this.tribeManager.createNormalTribe(callback, data.getTitle(), data.getNotice(), this.prefixAccounts(new ArrayList()), data.getTribeOption());
        }

    }

    /**
     * The role is passed through unchanged as the member level.
     */
    @Override
    public void setMemberRole(IWxCallback callback, long tribeID, String account, int role) {
        this.tribeManager.setMemberLevel(tribeID, this.prefixAccount(account), role, callback);
    }

    @Override
    public void disbandTribe(IWxCallback callback, long tribeID) {
        this.tribeManager.closeTribe(tribeID, callback);
    }

    @Override
    public void accept(IWxCallback callback, long tribeId, String account) {
        this.tribeManager.agreeTribeInvite(this.account, callback, tribeId, this.prefixAccount(account));
    }

    /**
     * Same call as setMemberRole with fixed level 2; cancelTribeManager below uses 3.
     */
    @Override
    public void setTribeManager(IWxCallback callback, long tribeId, String account) {
        this.tribeManager.setMemberLevel(tribeId, this.prefixAccount(account), 2, callback);
    }

    @Override
    public void cancelTribeManager(IWxCallback callback, long tribeId, String account) {
        this.tribeManager.setMemberLevel(tribeId, this.prefixAccount(account), 3, callback);
    }

    /**
     * Checks only the context, not the manager, and hands the context on to the manager.
     */
    @Override
    public void getTribeSystemMessages(IWxCallback callback) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(this.context != null) {
            this.tribeManager.getTribeSystemMessages(callback, this.context);
        }

    }

    @Override
    public void updateTribeSystemMessage(YWMessage ywMessage) {
        this.tribeManager.updateTribeSystemMessage(ywMessage);
    }

    /**
     * The user id only selects the prefix, read through AccountInfoTools.getAppKey, which returns
     * the id itself when nothing is stored; that prefix goes before newName unless already there.
     * Example: no mapping for "u1" and newName "nick" give "u1nick", while "u1nick" stays as is. A
     * null newName throws NullPointerException.
     */
    @Override
    public void modifyTribeUserNick(long tribeId, String userId, String newName, String nickType, IWxCallback callback) {
        String appKey = AccountInfoTools.getAppKey(userId);
        String fullName = newName;
        if(!newName.startsWith(appKey)) {
            fullName = appKey + newName;
        }

        this.tribeManager.modifyTribeUserNick(tribeId, fullName, nickType, callback);
    }

    @Override
    public void blockAtMessage(YWTribe ywTribe, IWxCallback callback) {
        this.tribeManager.blockAtMessage((ITribe)ywTribe, callback);
    }

    @Override
    public void blockTribe(YWTribe ywTribe, IWxCallback callback) {
        this.tribeManager.blockTribe((ITribe)ywTribe, callback);
    }

    @Override
    public void unblockAtMessage(YWTribe ywTribe, IWxCallback callback) {
        this.tribeManager.unblockAtMessage((ITribe)ywTribe, callback);
    }

    @Override
    public void getMySelfInfoInTribe(long tribeID, IWxCallback callback) {
        this.tribeManager.getMySelfInfoInTribe(tribeID, callback);
    }

    @Override
    public void unblockTribe(YWTribe ywTribe, IWxCallback callback) {
        this.tribeManager.unblockTribe((ITribe)ywTribe, callback);
    }

    @Override
    public void receiveNotAlertTribeMsg(YWTribe ywTribe, IWxCallback callback) {
        this.tribeManager.receiveNotAlertTribeMsg((ITribe)ywTribe, callback);
    }

    /**
     * Goes through the PersonalSettingsManager singleton, not the tribe manager; without a context
     * nothing is requested and the callback is not called.
     */
    @Override
    public void getTribesMsgRecSettingsFromServer(List<Long> tribeIDs, int getType, IWxCallback callback) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(this.context != null) {
            PersonalSettingsManager.getInstance().getTribeSettings(this.context, tribeIDs, getType, callback);
        }

    }

    @Override
    public void getTribeMemberNickFromServer(long tribeID, List<String> users, String nickType, IWxCallback callback) {
        this.tribeManager.getTribeMemberNickFromServer(tribeID, this.prefixAccounts(users), callback);
    }

    // forwards errors and progress; success is reported with a fixed 0 result
    static class CallbackWrapper implements IWxCallback {
        /**
         * May be null; each method checks before forwarding.
         */
        private IWxCallback callback;

        public CallbackWrapper(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errCode, String description) {
            if(this.callback != null) {
                this.callback.onError(errCode, description);
            }

        }

        @Override
        public void onProgress(int progress) {
            if(this.callback != null) {
                this.callback.onProgress(progress);
            }

        }

        @Override
        public void onSuccess(Object... result) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            if(this.callback != null) {
                this.callback.onSuccess(0);
            }
        }
    }

    /**
     * Contacts become full ids through buildFullUserIds, with no account-type check unlike the
     * string overload.
     */
    @Override
    public void inviteMembers(long tribeId, List<IYWContact> users, IWxCallback callback) {
        TribeOperationMgr.inviteTribeUsers(this.account, new TribeServiceImpl.CallbackWrapper(callback), tribeId, this.buildFullUserIds(users));
    }

    /**
     * The contact overloads from here build ids from each contact's app key rather than from the
     * login account id.
     */
    @Override
    public void expelMember(long tribeId, IYWContact member, IWxCallback callback) {
        this.tribeManager.expelTribeMember(this.account, callback, tribeId, this.buildFullUserId(member));
    }

    @Override
    public void accept(long tribeId, IYWContact member, IWxCallback callback) {
        this.tribeManager.agreeTribeInvite(this.account, callback, tribeId, this.buildFullUserId(member));
    }

    @Override
    public void setTribeManager(long tribeId, IYWContact member, IWxCallback callback) {
        this.tribeManager.setMemberLevel(tribeId, this.buildFullUserId(member), 2, callback);
    }

    @Override
    public void cancelTribeManager(long tribeId, IYWContact member, IWxCallback callback) {
        this.tribeManager.setMemberLevel(tribeId, this.buildFullUserId(member), 3, callback);
    }

    @Override
    public void modifyTribeUserNick(long tribeId, IYWContact user, String nickType, IWxCallback callback) {
        this.tribeManager.modifyTribeUserNick(tribeId, this.buildFullUserId(user), nickType, callback);
    }

    @Override
    public void getTribeMemberNickFromServer(long tribeId, List<IYWContact> users, IWxCallback callback) {
        this.tribeManager.getTribeMemberNickFromServer(tribeId, this.buildFullUserIds(users), callback);
    }

    /**
     * Null until setContext or a lazy lookup has set it.
     */
    public ITribeManager getTribeManager() {
        return this.tribeManager;
    }

    @Override
    public void clearTribeSystemMessages(long tribeId) {
        this.tribeManager.clearTribeSystemMessages(tribeId);
    }

    @Override
    public void clearTribeSystemMessages() {
        this.tribeManager.clearTribeSystemMessages();
    }

    /**
     * Null or empty input gives an empty list; otherwise one full id per contact, in order.
     */
    private List<String> buildFullUserIds(List<IYWContact> users) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        ArrayList result = new ArrayList();
        if(users != null && !users.isEmpty()) {
            Iterator iterator = users.iterator();

            while(iterator.hasNext()) {
                IYWContact user = (IYWContact)iterator.next();
                result.add(this.buildFullUserId(user));
            }
        }

        return result;
    }

    /**
     * The contact's app key goes through AccountInfoTools.getAppKey and the user id is appended as
     * is, without the lower-casing prefixAccount applies. Example: app key "k1" stored as "p1" and
     * user id "Bob" give "p1Bob"; with nothing stored, "k1Bob".
     */
    private String buildFullUserId(IYWContact user) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        String appKey = AccountInfoTools.getAppKey(user.getAppKey());
        return appKey + user.getUserId();
    }

    /**
     * This and the two at-all toggles below do nothing without a manager, so the callback is then
     * never called.
     */
    @Override
    public void modifyTribeHeadImage(long tribeID, String url, IWxCallback callback) {
        if(this.tribeManager != null) {
            this.tribeManager.modifyTribeHeadImage(tribeID, url, callback);
        }

    }

    @Override
    public void enableAtAllForNormalMembers(long tribeID, IWxCallback callback) {
        if(this.tribeManager != null) {
            this.tribeManager.enableAtAllForNormalMembers(tribeID, callback);
        }

    }

    @Override
    public void disableAtAllForNormalMembers(long tribeID, IWxCallback callback) {
        if(this.tribeManager != null) {
            this.tribeManager.disableAtAllForNormalMembers(tribeID, callback);
        }

    }
}
