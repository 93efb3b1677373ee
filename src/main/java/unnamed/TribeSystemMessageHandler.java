/*
 * Handles tribe system notices: accepting or refusing join requests and invitations, and deleting
 * such notices. Each outcome ORs flag bits into the message's sub type. updateSubType then moves
 * the notice's key in the list's author-id and tribe-key sets from the old sub type to the new one
 * and saves the message. Sub type 3 goes through the tribe manager, whose results are posted to
 * mainHandler; other sub types are accepted through the tribe service or refused locally. The
 * tribe manager and tribe service are fetched on first use and kept in fields.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.pnf.dex2jar0;

import java.util.List;

/**
 * 旺群系统消息处理
 */
public class TribeSystemMessageHandler extends CustomConversation {

    private ITribeManager tribeManager;
    private IYWTribeService tribeService;

    public TribeSystemMessageHandler(ImAccount initContext,
            IConversation.IConversationListListener conversationList, ConversationModel conversationModel,
            Context context) {
        super(initContext, conversationList, conversationModel, context);
    }

    /**
     * 同意入群申请和接受入群邀请
     */
    public void acceptJoinRequest(final YWSystemMessage msg, final IWxCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The sub type is captured before any bit is ORed in, so updateSubType can still rebuild
        // the key made from the old value.
        final int type = msg.getSubType();
        // Only sub type 3 is reviewed through the tribe manager; any other value is accepted
        // through the tribe service, with the recommender as the contact.
        if (type == 3) {
            examAskJoinTribe(msg, callback);
        } else {
            String requestId = msg.getRecommender();
            // The recommender id is split into its short user id and its prefix to build the
            // contact.
            IYWContact recommender = ContactFactory.createContact(
                    AccountInfoTools.getShortUserId(requestId),
                    AccountInfoTools.getPrefixForUserId(requestId));
            // Built from the account's sid and the app key on the first accept, then reused.
            if (tribeService == null) {
                tribeService = ImApiFacade.createIMCore(account.getSid(),
                        ChannelManager.getAppKey()).getTribeService();
            }
            // The author id is parsed as the tribe id; Long.valueOf throws NumberFormatException
            // if it is not numeric.
            tribeService.accept(Long.valueOf(msg.getAuthorId()), recommender, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    dex2jar0.b(dex2jar0.a() ? 1 : 0);
                    // Only a true first result sets bit 0x10 and saves the notice, but the
                    // caller's onSuccess runs either way. Unlike the review paths, this callback
                    // is not posted to mainHandler.
                    if ((Boolean) result[0]) {
                        msg.setSubType(msg.getSubType() | 0x10);
                        updateSubType(msg, type);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 拒绝入群申请和拒绝入群邀请
     */
    public void refuseJoinRequest(final YWSystemMessage msg, final IWxCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        final int type = msg.getSubType();
        // Sub type 3 goes to examInviteJoinTribe, which makes the same examAskJoinTribe call that
        // accepting makes, but with 2 instead of 1.
        if (type == 3) {
            examInviteJoinTribe(msg, callback);
        } else {
            // Refusing any other sub type needs no server call: bit 0x40 is set, the keys move,
            // and the callback fires at once on the caller's thread.
            msg.setSubType(msg.getSubType() | 0x40);
            updateSubType(msg, type);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private void examAskJoinTribe(final YWSystemMessage msg, final IWxCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (tribeManager == null) {
            // Taken from the account on first use and reused by both review methods.
            tribeManager = account.getTribeManager();
        }
        final long tribeId = Long.valueOf(msg.getAuthorId());
        final String applyId = msg.getFrom();
        final int type = msg.getSubType();
        // Passes 1 as the decision argument, where examInviteJoinTribe passes 2.
        tribeManager.examAskJoinTribe(tribeId, applyId, 1, msg.getTribeExtraInfo(),
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        // Exactly one result is expected; anything else is reported as code 6
                        // through this callback's own onError, so it still reaches the caller on
                        // the main thread.
                        if (result == null || result.length != 1) {
                            onError(6, "");
                        } else {
                            // A first result that is not an ImRspTribe is reported as code 255.
                            if (result[0] instanceof ImRspTribe) {
                                final ImRspTribe rspTribe = (ImRspTribe) result[0];
                                // Return codes 0 and 6 take the success path and set bit 0x10; any
                                // other code sets 0x50 (0x40 | 0x10) and reports onSuccess(3,
                                // retcode), so the caller can tell the two outcomes apart.
                                if (rspTribe.getRetcode() != 0 && rspTribe.getRetcode() != 6) {
                                    msg.setSubType(msg.getSubType() | 0x50);
                                    updateSubType(msg, type);
                                    // The sub type update and save run on the thread that
                                    // delivered the result; only the caller's callback is posted
                                    // to mainHandler.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                            if (callback != null) {
                                                callback.onSuccess(3, rspTribe.getRetcode());
                                            }
                                        }
                                    });
                                } else {
                                    msg.setSubType(msg.getSubType() | 0x10);
                                    updateSubType(msg, type);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }
                                    });
                                }
                            } else {
                                onError(255, "");
                            }
                        }
                    }

                    @Override
                    public void onError(final int code, final String info) {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                if (callback != null) {
                                    callback.onError(code, info);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0) {
                    }
                });
    }

    private void examInviteJoinTribe(final YWSystemMessage msg, final IWxCallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (tribeManager == null) {
            tribeManager = account.getTribeManager();
        }
        final long tribeId = Long.valueOf(msg.getAuthorId());
        final String applyId = msg.getFrom();
        final int type = msg.getSubType();
        tribeManager.examAskJoinTribe(tribeId, applyId, 2, msg.getTribeExtraInfo(),
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        // With no result, the method returns without calling the callback at all,
                        // unlike examAskJoinTribe, which reports an error.
                        if (result == null || result.length <= 0) {
                            return;
                        }
                        final ImRspTribe rspTribe = (ImRspTribe) result[0];
                        // Same return-code rule as examAskJoinTribe, except that the success path
                        // sets bit 0x40 instead of 0x10.
                        if (rspTribe.getRetcode() != 0 && rspTribe.getRetcode() != 6) {
                            msg.setSubType(msg.getSubType() | 0x50);
                            updateSubType(msg, type);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                    if (callback != null) {
                                        callback.onSuccess(3, rspTribe.getRetcode());
                                    }
                                }
                            });
                        } else {
                            msg.setSubType(msg.getSubType() | 0x40);
                            updateSubType(msg, type);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int code, final String info) {
                        dex2jar0.b(dex2jar0.a() ? 1 : 0);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dex2jar0.b(dex2jar0.a() ? 1 : 0);
                                if (callback != null) {
                                    callback.onError(code, info);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0) {
                    }
                });
    }

    /**
     * 删除所有消息
     */
    @Override
    public void deleteAllMessages() {
        // The key sets and the cached notice list are cleared before the base delete, so no key or
        // cached notice remains once the messages are gone.
        getMessageList().getAuthorIds().clear();
        getMessageList().getTribeKeys().clear();
        getMessageList().getSysTribeMessages().clear();
        super.deleteAllMessages();
    }

    /**
     * 删除特定消息
     */
    @Override
    public void deleteSingleMessage(YWMessage msg) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (msg instanceof YWSystemMessage) {
            YWSystemMessage tempMsg = (YWSystemMessage) msg;
            // The key is from + author id + current sub type, the same form updateSubType builds,
            // so a notice whose sub type has changed is found under its new key.
            getMessageList().getAuthorIds().remove(
                    tempMsg.getFrom() + tempMsg.getAuthorId() + tempMsg.getSubType());
            getMessageList().getTribeKeys().remove(
                    tempMsg.getFrom() + tempMsg.getAuthorId() + tempMsg.getSubType());
            List<YWMessage> messages = getMessageList().getSysTribeMessages();
            for (YWMessage temp : messages) {
                if (msg.getMsgId() == temp.getMsgId()) {
                    // Breaking right after the remove keeps the for-each from moving on over a
                    // list it has changed, which would throw ConcurrentModificationException.
                    messages.remove(temp);
                    break;
                }
            }
        }
        // Messages that are not system notices skip the list cleanup and go straight to the base
        // delete.
        super.deleteSingleMessage(msg);
    }

    /**
     * Stores the notice with its new sub type; the list's keys of the notice move from the old
     * type to the new one.
     */
    private void updateSubType(YWSystemMessage msg, int oldType) {
        // Parts are joined with no separator; for example, from "u1", author id "100" and old type
        // 3 with new type 3 | 0x10 = 19 turn key "u11003" into "u110019".
        String oldKey = msg.getFrom() + msg.getAuthorId() + oldType;
        String newKey = msg.getFrom() + msg.getAuthorId() + msg.getSubType();
        // The new key is added only where the old one was present, so a set that never held the
        // notice gains no entry.
        if (getMessageList().getAuthorIds().remove(oldKey)) {
            getMessageList().getAuthorIds().add(newKey);
        }
        if (getMessageList().getTribeKeys().remove(oldKey)) {
            getMessageList().getTribeKeys().add(newKey);
        }
        // The message is saved whether or not any key moved.
        saveMessage(msg);
    }
}
