/*
 * Each asynchronous request hands the core an IWxCallback built from Relay. The core's raw result
 * array is first mapped to openatm types on the thread the core answers on, and then the openatm
 * callback is answered through post. stateRelay adds a user state notification after add, delete,
 * ack, block and unblock succeed, so ImUserStateChangedListener subscribers hear only successful
 * changes. Contact and tribe listeners are each wrapped once, with the wrapper kept in a map keyed
 * by the caller's listener, so the same object must be passed to the matching remove method. The
 * contact manager and tribe service are looked up through the context on every call rather than
 * held.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.WxImException;
import android.alibaba.openatm.openim.factory.WxImContactProfileFactory;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.service.ContactSupplementService;
import android.alibaba.openatm.service.ContactsService;
import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.tribe.IYWTribeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Contacts, blacklist and tribes of the logged-in IM account, over the IM core: the contact
 * manager of the account (friends, groups, blacklist, add and delete), the core's contact helper
 * (profiles, local block state) and the tribe service. Results come back on the main thread as
 * openatm users.
 */
public class ContactsServiceImpl extends AbstractBaseImService implements ContactsService {

    /** Contact manager flag of the friend list. */
    private static final int FLAG_FRIENDS = 0x1000;
    /** Contact manager flag of the blacklist. */
    private static final int FLAG_BLACK = 0x100;

    /**
     * Maps each caller's contact listener to the IContactListListener made for it, so
     * removeContactListener can find the wrapper to unregister.
     */
    private final Map<ImCallback, IContactListListener> mContactListeners = new HashMap<ImCallback, IContactListListener>();
    /**
     * Copy-on-write set: notifyUserState can iterate while listeners are added or removed, and
     * adding the same listener twice keeps one entry.
     */
    private final Set<ImUserStateChangedListener> mUserStateListeners = new CopyOnWriteArraySet<ImUserStateChangedListener>();
    /**
     * Maps each caller's tribe listener to its IYWTribeChangeListener wrapper, so
     * removeImTribeListener can unregister the same object.
     */
    private final Map<ImTribeListener, IYWTribeChangeListener> mTribeListeners = new HashMap<ImTribeListener, IYWTribeChangeListener>();
    private final Set<ContactSupplementListener> mSupplementListeners = new CopyOnWriteArraySet<ContactSupplementListener>();
    private Context mContext;

    public ContactsServiceImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    /**
     * Can be null; listAll, getGroupList and the contact listener methods check for that before
     * using it.
     */
    private IContactManager contactManager() {
        return getOpenImContext().getImCore().getContactManager();
    }

    private IYWTribeService tribeService() {
        return getOpenImContext().getImCore().getTribeService();
    }

    private String appKey() {
        return getOpenImContext().getAppKey();
    }

    /** The long id (site prefix and user id) of a user of this app. */
    private String longId(String userId) {
        // Prepends the login account id unless there is no account, no id, or the id already
        // starts with it. For example, with account id "ab" the id "42" becomes "ab42", while
        // "ab42" is returned unchanged, so calling it twice does not double the prefix.
        String prefix = getOpenImContext().getImCore().getWxAccount() != null
                ? getOpenImContext().getImCore().getWxAccount().getLoginAccountId() : null;
        if (prefix == null || userId == null || userId.startsWith(prefix)) {
            return userId;
        }
        return prefix + userId;
    }

    private IContact toContact(ImUser user) {
        // The core contact gets the long id and the user's own app key, falling back to this app's
        // key when the user has none.
        Contact contact = new Contact(longId(user.getId()));
        contact.setAppKey(user.getAppKey() != null ? user.getAppKey() : appKey());
        return contact;
    }

    /**
     * Listeners run on the calling thread; stateRelay calls this from inside post.
     */
    private void notifyUserState(ImUser user, int action) {
        for (ImUserStateChangedListener listener : mUserStateListeners) {
            listener.onUserStateChanged(user, action);
        }
    }

    /**
     * An IWxCallback that answers the openatm callback on the main thread, with the result the
     * given mapping makes of the core's result.
     */
    private abstract class Relay<T> implements IWxCallback {
        private final ImCallback<T> mCallback;

        Relay(ImCallback<T> callback) {
            mCallback = callback;
        }

        /**
         * Turns the core's varargs result into the openatm value. It runs in onSuccess before
         * anything is posted, so it runs on whatever thread the core answers on.
         */
        abstract T map(Object... result);

        @Override
        public void onSuccess(final Object... result) {
            // The result is mapped before posting, so the Runnable only carries the finished
            // value. A null callback still pays for the mapping.
            final T mapped = map(result);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSuccess(mapped);
                    }
                }
            });
        }

        @Override
        public void onError(final int code, final String info) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // The core's error code and info become a WxImException, and info is
                        // passed again as the message.
                        mCallback.onError(new WxImException(code, info), info);
                    }
                }
            });
        }

        /**
         * Progress is dropped; openatm callbacks here hear only success or error.
         */
        @Override
        public void onProgress(int progress) {
        }
    }

    /** Relays the outcome only; on success it also tells the user state listeners. */
    private IWxCallback stateRelay(final ImUser user, final int action, final ImCallback callback) {
        return new Relay<Object>(callback) {
            @Override
            Object map(Object... result) {
                // A non-null user and an action above zero turn on the notification; updateUser
                // and the tribe calls pass null and 0 so they only relay. This post is queued
                // inside map, before Relay posts the callback's Runnable.
                if (user != null && action > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            notifyUserState(user, action);
                        }
                    });
                }
                // The callback gets the core's first result, or null when there is none.
                return result != null && result.length > 0 ? result[0] : null;
            }
        };
    }

    @Override
    public void addContactListener(final ImCallback userListener) {
        // Null and already-registered listeners are ignored, so one caller listener has at most
        // one wrapper.
        if (userListener == null || mContactListeners.containsKey(userListener)) {
            return;
        }
        IContactListListener listener = new IContactListListener() {
            @Override
            public void onChange(int changeType) {
                // Both events go to onSuccess: the caller gets an Integer for a change type and a
                // String[] for deleted ids, and must tell them apart by type.
                userListener.onSuccess(changeType);
            }

            @Override
            public void onDeleteContact(String[] ids) {
                userListener.onSuccess(ids);
            }
        };
        // Kept in the map even when there is no contact manager, in which case nothing is
        // registered with the core.
        mContactListeners.put(userListener, listener);
        if (contactManager() != null) {
            contactManager().registerContactsListener(listener);
        }
    }

    @Override
    public void removeContactListener(ImCallback userListener) {
        // Removing from the map first means a second call with the same listener finds nothing and
        // does nothing.
        IContactListListener listener = mContactListeners.remove(userListener);
        if (listener != null && contactManager() != null) {
            contactManager().unRegisterContactsListener(listener);
        }
    }

    /**
     * The cached friends (or tribes) now; with a callback also asks the server, and the callback
     * hears the fresh list.
     */
    @Override
    public List<ImUser> listAll(ImUser.UserType userType, final ImCallback<List<ImUser>> callback) {
        // For tribes, the returned list comes from the tribe service's local cache. After the
        // server refresh, map reads that cache again rather than using the core's result.
        if (userType == ImUser.UserType._TYPE_TRIBE) {
            List<ImUser> tribes = WxImUserFactory.getInstance().createTribes(tribeService().getAllTribes());
            if (callback != null) {
                tribeService().getAllTribesFromServer(new Relay<List<ImUser>>(callback) {
                    @Override
                    List<ImUser> map(Object... result) {
                        return WxImUserFactory.getInstance().createTribes(tribeService().getAllTribes());
                    }
                });
            }
            return tribes;
        }
        final IContactManager manager = contactManager();
        if (manager == null) {
            // Without a contact manager, the callback hears the error at once on the calling
            // thread, not through post, and an empty list is returned.
            if (callback != null) {
                callback.onError(new WxImException(-1, "not logged in"), "not logged in");
            }
            return new ArrayList<ImUser>();
        }
        List<ImUser> friends = WxImUserFactory.getInstance().createWxContacts(
                new ArrayList<IWxContact>(manager.getContacts(FLAG_FRIENDS)));
        if (callback != null) {
            manager.syncContacts(FLAG_FRIENDS, new Relay<List<ImUser>>(callback) {
                @Override
                List<ImUser> map(Object... result) {
                    // After syncing, the friend list is read back from the manager with the
                    // friends flag rather than taken from the sync result.
                    return WxImUserFactory.getInstance().createWxContacts(
                            new ArrayList<IWxContact>(manager.getContacts(FLAG_FRIENDS)));
                }
            });
        }
        return friends;
    }

    @Override
    public void addUser(ImUser user, String leaveWord, ImCallback callback) {
        addUser(user, leaveWord, callback, WXType.WXAddContactType.normal);
    }

    private void addUser(ImUser user, String leaveWord, ImCallback callback, WXType.WXAddContactType type) {
        // The nick sent with the request is the profile's full name, or the id when the user has
        // no profile.
        String nick = user.getUserProfile() != null ? user.getUserProfile().getFullName() : user.getId();
        contactManager().addContact(toContact(user), nick, leaveWord,
                stateRelay(user, ImUserStateChangedListener._ACTION_ADD_USER, callback), type);
    }

    @Override
    public void deleteUser(String userId, ImCallback callback) {
        // Builds a bare contact from the id and this app's key, so state listeners have a user to
        // report; no profile is attached.
        ImUser user = WxImUserFactory.getInstance().createContact(userId, appKey(), null);
        contactManager().delContact(longId(userId), stateRelay(user, ImUserStateChangedListener._ACTION_DELETE_USER, callback));
    }

    /** Changes the user's remark (the name shown for the contact). */
    @Override
    public void updateUser(ImUser user, ImCallback callback) {
        // A user without a profile sends a null remark. stateRelay(null, 0, ...) relays the
        // outcome without telling state listeners.
        String remark = user.getUserProfile() != null ? user.getUserProfile().getFullName() : null;
        contactManager().chgContactRemark(longId(user.getId()), remark, stateRelay(null, 0, callback));
    }

    @Override
    public void ackAddContact(ImUser user, boolean accept, String msg, ImCallback callback) {
        // Only an accepted request reports an added user. A refusal passes a null user, so the
        // notification is skipped while the callback still hears the result.
        contactManager().ackAddContact(toContact(user), msg, accept,
                stateRelay(accept ? user : null, ImUserStateChangedListener._ACTION_ADD_USER, callback));
    }

    @Override
    public boolean isBlockContactInLocal(String anywayContact) {
        // Uses this app's key for any id given; the ImUser overload below prefers the user's own
        // key.
        return getOpenImContext().getImCore().getLoginHelper().isBlocked(anywayContact, appKey());
    }

    @Override
    public boolean isBlockContactInLocal(ImUser user) {
        String userAppKey = user.getAppKey() != null ? user.getAppKey() : appKey();
        return getOpenImContext().getImCore().getLoginHelper().isBlocked(user.getId(), userAppKey);
    }

    /** Fetches the user's contact data from the server. */
    @Override
    public void fetchImUser(ImUser user, ImCallback<List<ImUser>> callback) {
        String userAppKey = user.getAppKey() != null ? user.getAppKey() : appKey();
        // Asks for a one-id list, with the user's app key or, when the user has none, this app's
        // key.
        getOpenImContext().getImCore().getLoginHelper().fetchProfilesByGroup(Collections.singletonList(user.getId()),
                userAppKey, new Relay<List<ImUser>>(callback) {
                    @Override
                    @SuppressWarnings("unchecked")
                    List<ImUser> map(Object... result) {
                        // Anything but a List in the first slot maps to an empty list, not an
                        // error.
                        if (result == null || result.length == 0 || !(result[0] instanceof List)) {
                            return new ArrayList<ImUser>();
                        }
                        // the IM profiles, with the contact info (name, company) the server holds for them
                        List<ImUser> users = WxImUserFactory.getInstance().createYWProfileInfos((List<YWProfileInfo>) result[0]);
                        // When a supplement service exists, fetched users are indexed by id and
                        // handed with the service's server lookup to mergeInfo2ImUser. All of this
                        // runs inside map, before the callback is posted. If two users share an
                        // id, the later one wins in the index.
                        ContactSupplementService service = ImContext.getInstance().getContactSupplementService();
                        if (service != null) {
                            Map<String, ImUser> byId = new HashMap<String, ImUser>();
                            for (ImUser fetched : users) {
                                byId.put(fetched.getId(), fetched);
                            }
                            service.mergeInfo2ImUser(byId, service.getIntlContactInfoFromServer(byId));
                        }
                        return users;
                    }
                });
    }

    @Override
    public void addUserNeedVerify(Object item, String msg, ImCallback callback) {
        // The item must be an ImUser; anything else fails the cast before any request is sent.
        addUser((ImUser) item, msg, callback, WXType.WXAddContactType.needVerify);
    }

    @Override
    public void addUserAnswerQuestion(Object item, String msg, ImCallback callback) {
        addUser((ImUser) item, msg, callback, WXType.WXAddContactType.answerQuestion);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener listener) {
        if (listener != null) {
            mUserStateListeners.add(listener);
        }
    }

    @Override
    public void updateContactSystemMessage(ImSystemMessage msg) {
        // Only WxImMessage instances that carry a core message are forwarded; other messages are
        // ignored.
        if (msg instanceof WxImMessage && ((WxImMessage) msg).getYWMessage() != null) {
            contactManager().updateContactSystemMessage(((WxImMessage) msg).getYWMessage());
        }
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener listener) {
        mUserStateListeners.remove(listener);
    }

    @Override
    public void blockUser(ImUser user, ImCallback callback) {
        // Blocking sends only the long id, while unblockUser sends a full contact built by
        // toContact, app key included.
        contactManager().blockContact(longId(user.getId()),
                stateRelay(user, ImUserStateChangedListener._ACTION_BLOCK_USER, callback));
    }

    @Override
    public void unblockUser(ImUser user, ImCallback callback) {
        contactManager().unBlockContact(toContact(user),
                stateRelay(user, ImUserStateChangedListener._ACTION_UNBLOCK_USER, callback));
    }

    /** Syncs the blacklist from the server; the callback hears the blocked users. */
    @Override
    public void listBlockAll(ImCallback<ArrayList<ImUser>> callback) {
        final IContactManager manager = contactManager();
        // The 1 and false go to the core as they are. After the sync, map reads the list back from
        // the manager with the blacklist flag instead of using the core's result.
        manager.syncBlackContacts(1, new Relay<ArrayList<ImUser>>(callback) {
            @Override
            ArrayList<ImUser> map(Object... result) {
                return new ArrayList<ImUser>(WxImUserFactory.getInstance().createWxContacts(
                        new ArrayList<IWxContact>(manager.getContacts(FLAG_BLACK))));
            }
        }, false);
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public List<ImGroup> getGroupList() {
        IContactManager manager = contactManager();
        if (manager == null) {
            return new ArrayList<ImGroup>();
        }
        return WxImUserFactory.getInstance().createGroups(manager.getGroupContacts());
    }

    @Override
    public void getContactProfile(List<ImUser> users, ImCallback<List<ImUserProfile>> callback) {
        // The users' ids go to the core as they are, without longId and without an app key.
        List<String> ids = new ArrayList<String>();
        for (ImUser user : users) {
            ids.add(user.getId());
        }
        getOpenImContext().getImCore().getLoginHelper().fetchProfiles(ids, new Relay<List<ImUserProfile>>(callback) {
            @Override
            @SuppressWarnings("unchecked")
            List<ImUserProfile> map(Object... result) {
                if (result == null || result.length == 0 || !(result[0] instanceof List)) {
                    return new ArrayList<ImUserProfile>();
                }
                return WxImContactProfileFactory.getInstance().createContactProfile((List<YWProfileInfo>) result[0]);
            }
        });
    }

    /**
     * Sets how the tribe's messages are received: YWTribeMsgRecType's numbers (2 receive and
     * remind, 1 receive only, 0 blocked).
     */
    @Override
    public void updateTribeReceiveState(ImUser tribe, int status, ImCallback callback) {
        // The tribe id must parse as a long; otherwise NumberFormatException reaches the caller
        // before any callback.
        YWTribe ywTribe = tribeService().getTribe(Long.parseLong(tribe.getId()));
        IWxCallback relay = stateRelay(null, 0, callback);
        if (ywTribe == null) {
            // An unknown tribe is reported through the relay's onError, so the error still reaches
            // the callback through post.
            relay.onError(-1, "tribe not found: " + tribe.getId());
        } else if (status == YWTribeMsgRecType.NOT_RECEIVE.type) {
            tribeService().blockTribe(ywTribe, relay);
        } else if (status == YWTribeMsgRecType.ONLY_RECEIVE.type) {
            tribeService().receiveNotAlertTribeMsg(ywTribe, relay);
        } else {
            tribeService().unblockTribe(ywTribe, relay);
        }
    }

    @Override
    public int getReceiveState(String groupId) {
        try {
            YWTribe tribe = tribeService().getTribe(Long.parseLong(groupId));
            // Unknown tribes and ids that do not parse both fall back to receive and remind.
            return tribe != null ? tribe.getMsgRecType() : YWTribeMsgRecType.RECEIVE_AND_REMIND.type;
        } catch (NumberFormatException e) {
            return YWTribeMsgRecType.RECEIVE_AND_REMIND.type;
        }
    }

    @Override
    public void addImTribeListener(final ImTribeListener listener) {
        // Null and already-registered listeners are ignored, as in addContactListener.
        if (listener == null || mTribeListeners.containsKey(listener)) {
            return;
        }
        IYWTribeChangeListener tribeListener = new IYWTribeChangeListener() {
            private ImUser tribe(YWTribe tribe) {
                return WxImUserFactory.getInstance().createTribe(tribe);
            }

            private ImUser member(YWTribeMember member) {
                // A null member maps to null; tribes are passed to the factory as they come.
                return member == null ? null : WxImUserFactory.getInstance().createContact(member);
            }

            @Override
            public void onTribeDestroyed(YWTribe tribe) {
                listener.onTribeDestroyed(tribe(tribe));
            }

            @Override
            public void onUserJoin(YWTribe tribe, YWTribeMember user) {
                listener.onUserJoin(tribe(tribe), member(user));
            }

            @Override
            public void onUserQuit(YWTribe tribe, YWTribeMember user) {
                listener.onUserQuit(tribe(tribe), member(user));
            }

            @Override
            public void onUserRemoved(YWTribe tribe, YWTribeMember operator) {
                listener.onUserRemoved(tribe(tribe), member(operator));
            }

            @Override
            public void onInvite(YWTribe tribe, YWTribeMember inviter) {
                listener.onInvite(tribe(tribe), member(inviter));
            }

            @Override
            public void onTribeInfoUpdated(YWTribe tribe) {
                listener.onTribeInfoUpdated(tribe(tribe));
            }

            @Override
            public void onTribeManagerChanged(YWTribe tribe, YWTribeMember user) {
                listener.onTribeManagerChanged(tribe(tribe), member(user));
            }

            @Override
            public void onTribeRoleChanged(YWTribe tribe, YWTribeMember member) {
                listener.onTribeRoleChanged(tribe(tribe), member(member));
            }
        };
        mTribeListeners.put(listener, tribeListener);
        // Unlike contact listeners, this is registered with the tribe service without any null
        // check on the service.
        tribeService().addTribeListener(tribeListener);
    }

    @Override
    public void removeImTribeListener(ImTribeListener listener) {
        IYWTribeChangeListener tribeListener = mTribeListeners.remove(listener);
        if (tribeListener != null) {
            tribeService().removeTribeListener(tribeListener);
        }
    }

    @Override
    public void addContactSupplementListener(ContactSupplementListener listener) {
        if (listener != null) {
            mSupplementListeners.add(listener);
        }
    }

    @Override
    public void removeContactSupplementListener(ContactSupplementListener listener) {
        mSupplementListeners.remove(listener);
    }

    @Override
    public void notifyContactSupplement() {
        // Listeners run on the caller's thread, and the copy-on-write set lets a listener remove
        // itself during the loop.
        for (ContactSupplementListener listener : mSupplementListeners) {
            listener.onContactSupplementUpdate();
        }
    }

    @Override
    public void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback) {
        // The local and server member lookups share one mapping; the tribe id must parse as a
        // long.
        tribeService().getMembers(membersRelay(callback), Long.parseLong(tribeId));
    }

    @Override
    public void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback) {
        tribeService().getMembersFromServer(membersRelay(callback), Long.parseLong(tribeId));
    }

    private IWxCallback membersRelay(ImCallback<List<ImUser>> callback) {
        return new Relay<List<ImUser>>(callback) {
            @Override
            @SuppressWarnings("unchecked")
            List<ImUser> map(Object... result) {
                // A missing or non-List result maps to an empty list rather than an error.
                if (result == null || result.length == 0 || !(result[0] instanceof List)) {
                    return new ArrayList<ImUser>();
                }
                return WxImUserFactory.getInstance().createTribeContacts((List<WXTribeMember>) result[0]);
            }
        };
    }

    @Override
    public void getTribeFromServer(String tribeId, ImCallback<ImUser> callback) {
        // Parsed before the request, so a non-numeric id throws before the tribe service is
        // called.
        final long id = Long.parseLong(tribeId);
        tribeService().getTribeFromServer(new Relay<ImUser>(callback) {
            @Override
            ImUser map(Object... result) {
                // The core's tribe is used when it comes back. Otherwise the local cache is read
                // by id, and the callback gets null when the cache has none either.
                if (result != null && result.length > 0 && result[0] instanceof YWTribe) {
                    return WxImUserFactory.getInstance().createTribe((YWTribe) result[0]);
                }
                YWTribe tribe = tribeService().getTribe(id);
                return tribe == null ? null : WxImUserFactory.getInstance().createTribe(tribe);
            }
        }, id);
    }
}
