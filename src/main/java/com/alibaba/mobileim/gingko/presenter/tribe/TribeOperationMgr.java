/*
 * Forwards tribe operations (listing, info, members, messages, create, invite, join, quit, expel,
 * edit, close, member level, invite acceptance and nicknames) to the SocketChannel singleton as
 * static calls that keep no state of their own. Most calls wrap the caller's callback in
 * TribeCallback, which turns a channel success carrying an ImRspTribe into either a success or an
 * error by its return code. Some calls add an anonymous subclass that reports a plain true instead
 * of the response. A few pass the caller's callback straight through with no return-code check.
 * The wrappers tolerate a null caller callback.
 */
package com.alibaba.mobileim.gingko.presenter.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;

import java.util.List;

import unnamed.GroupMessages;

public class TribeOperationMgr {

    /**
     * KIND_ZERO is passed as the kind argument in inviteTribeUsers.
     */
    public static class TribeConstants{
        public static final int KIND_ZERO = 0;
        public static final int KIND_ONE = 1;
        public static final int KIND_FOUR = 4;
    }

    /**
     * Adapter between the channel and a caller's callback: progress and errors pass through
     * unchanged, while success is re-checked against the ImRspTribe return code. A null wrapped
     * callback makes every event a no-op.
     */
    static class TribeCallback implements IWxCallback {
        private IWxCallback callback;
        private int type;

        public TribeCallback(IWxCallback callback) {
            this.callback = callback;
        }

        public TribeCallback(IWxCallback callback, int type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onError(int errCode, String description) {
            if (callback != null) {
                callback.onError(errCode, description);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(Object... result) {
            if (callback != null) {
                // Success is forwarded only when the first result is an ImRspTribe; an empty, null
                // or other-typed result becomes an error with code 0.
                if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                    ImRspTribe response = (ImRspTribe) result[0];
                    // Return code 0 forwards the full result array unchanged, so the caller still
                    // receives the ImRspTribe as result[0].
                    if (response.getRetcode() == 0) {
                        callback.onSuccess(result);
                    } else if (((WXTribeOperation.getTribeList.name().equals(response.getOperation()))
                            || WXTribeOperation.getMembers.name().equals(response.getOperation()))
                            && response.getRetcode() == 1) {
                        // 拉取群列表或成员列表时返回码1也按成功处理
                        callback.onSuccess(result);
                    } else {
                        // Any other code becomes an error whose code is the server return code and
                        // whose text joins the operation name, the code and the GroupMessages
                        // description. For example, operation "quitTribe" with code 3 gives text
                        // starting "tribe operation:quitTribe retCode=3".
                        String  actionDesc =  GroupMessages.getGroupErrorMessage(response.getRetcode());
                        callback.onError(response.getRetcode(), "tribe operation:"+ response.getOperation()+" retCode=" + response.getRetcode()+actionDesc);
                    }
                } else {
                    callback.onError(0, " rsp error");
                }
            }
        }

    }


    /**
     * Constant names are compared with ImRspTribe.getOperation() through name(), so renaming
     * getTribeList or getMembers would stop the code-1 success case from matching.
     */
    public  enum WXTribeOperation {
        create, getTribeList, getTribeInfo, closeTribe, getTribeBulletin, getMembers, sendTribeMsg, onInviteTribe
        , sysMsg, tribeMsg, tribeKill, tribeAck, quitTribe, updateInfo, invite, join, expel, setMemberLevel, atReadAck, updateMemberNick, getMySelfInfoInTribe, getMemberNick
    }

    public  static void getTribeList(EgoAccount account, IWxCallback callback,
                                      int loginState) {
        // loginState and the fixed array go to the channel as they are; the reply goes through the
        // standard return-code check.
        SocketChannel.getInstance().getTribeList(account,
                new TribeCallback(callback), loginState, new int[]{0, 1});
    }

    public  static void getTribeInfo(EgoAccount account, IWxCallback callback,
                                      long tribeId, int kind) {
        SocketChannel.getInstance().getTribeInfo(account,
                new TribeCallback(callback), tribeId, kind, 10);
    }

    public  static void getTribeMembers(EgoAccount account, IWxCallback callback,
                                        long tribeId, int tribeType) {
        SocketChannel.getInstance().getTribeMemberList(account,
                new TribeCallback(callback), tribeId, tribeType, 10);
    }

    public  static void sendTribeMessage(EgoAccount account,
                                          IWxCallback callback, long tribeId, IMsg msg) {
        // The caller's callback reaches the channel unwrapped, so no return-code check happens
        // here and a null callback is passed on as is.
        SocketChannel.getInstance().sendTribeMessage(account, callback, tribeId,
                msg, 10);
    }

    public  static void quitTribe(EgoAccount account, IWxCallback callback,
                                   long tribeId) {
        // Double wrap: the outer TribeCallback applies the standard check first. A non-zero code
        // therefore reaches the caller as the detailed GroupMessages error, through the inner
        // object's inherited onError. Only a forwarded response reaches the override below, which
        // turns code 0 into onSuccess(true).
        SocketChannel.getInstance().quitTribe(account,
                new TribeCallback(new TribeCallback(callback) {
                    @Override
                    public void onSuccess(Object... result) {
                        // super.callback reads the private field of TribeCallback, which the
                        // anonymous subclass may access because both are nested in
                        // TribeOperationMgr.
                        if (super.callback != null) {
                            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                                ImRspTribe response = (ImRspTribe) result[0];
                                if (response.getRetcode() == 0) {
                                    super.callback.onSuccess(true);
                                } else {
                                    super.callback.onError(response.getRetcode(), "rsp error");
                                }

                            } else {
                                super.callback.onError(0, " rsp error");
                            }
                        }
                    }
                }), tribeId);
    }

    public  static void createTribe(final EgoAccount account,
                                     final IWxCallback outerCallback, final String tribeName, String tribeAnnounce,
                                     final List<String> users, int createType, int acceptMode) {
        if (outerCallback != null) {
            // Progress 0 is reported before validation, so a caller sees onProgress even when the
            // request is then rejected.
            outerCallback.onProgress(0);
        }
        // TextUtils.isEmpty rejects both null and "" names without contacting the server.
        if (TextUtils.isEmpty(tribeName)) {
            if (outerCallback != null)
                outerCallback.onError(0, "tribe Name must not be null");
            return;
        }

        // Only null is rejected. An empty member list is still sent to the server, unlike in
        // inviteTribeUsers.
        if (users == null) {
            if (outerCallback != null)
                outerCallback.onError(0, "tribe userList must not be null");
            return;
        }

        // Wrapped with type 2 and the standard check, so the caller receives the full ImRspTribe
        // on code 0.
        SocketChannel.getInstance().createTribe(account,
                new TribeCallback(outerCallback, 2),
                tribeName, tribeAnnounce, users, createType, acceptMode);
        return;
    }

    public  static void inviteTribeUsers(EgoAccount account,
                                          IWxCallback callback, long tribeId, List<String> users) {
        // Null and empty lists are both rejected locally; only a non-empty list reaches the
        // channel.
        if (users != null && !users.isEmpty()) {
            SocketChannel
                    .getInstance()
                    .inviteTribeUsers(account,
                            new TribeCallback(callback, 2),
                            TribeConstants.KIND_ZERO, tribeId, users);
        } else {
            if (callback != null) {
                callback.onError(0, "user must not be null");
            }
        }
    }

    public  static void joinTribe(EgoAccount account, IWxCallback callback, long tribeId, YWTribeCheckMode checkMode, String cause) {
        // checkMode must be non-null, since its type field is read before the channel call; the
        // reply goes through the standard check.
        SocketChannel.getInstance().joinTribe(account,
                new TribeCallback(callback, 2), tribeId, checkMode.type, cause);
    }

    public  static void expelTribeMember(EgoAccount account,
                                          IWxCallback callback, final long tribeId, String userId) {
        // Same double wrap as quitTribe, except the outer TribeCallback carries type 2; on code 0
        // the caller gets onSuccess(true) rather than the response.
        SocketChannel.getInstance().expelTribeMember(account,
                new TribeCallback(new TribeCallback(callback) {
                    @Override
                    public void onSuccess(Object... result) {
                        if (super.callback != null) {
                            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                                ImRspTribe response = (ImRspTribe) result[0];
                                if (response.getRetcode() == 0) {
                                    super.callback.onSuccess(true);
                                } else {
                                    super.callback.onError(response.getRetcode(), "rsp error");
                                }

                            } else {
                                super.callback.onError(0, " rsp error");
                            }
                        }
                    }

                }, 2), tribeId, userId);
    }

    public  static void modifyTribeInfo(EgoAccount account,
                                         IWxCallback callback, final long tribeId, String tribeName, String tribeAnnounce, int passwdType, String passwd) {
        // Rejected only when all three are absent: both texts empty and passwdType -1. For
        // example, name "" with announce "Hi" is sent. An empty name and announce with passwdType
        // 0 is also sent.
        if (TextUtils.isEmpty(tribeName) && TextUtils.isEmpty(tribeAnnounce) && passwdType == -1) {
            if (callback != null) {
                callback.onError(0, "illegal param ,tribeName and announce can't be both null");
            }
            return;
        }

        SocketChannel
                .getInstance()
                .modifyTribeInfo(account,
                        new TribeCallback(callback, 2), tribeId,
                        tribeName, tribeAnnounce, passwdType, passwd);
    }

    public  static void closeTribe(EgoAccount account, IWxCallback callback,
                                    final long tribeId) {
        // Single wrap: the override replaces the standard onSuccess. A non-zero code gives the
        // plain "rsp error" text rather than the GroupMessages description, and code 0 gives
        // onSuccess(true).
        SocketChannel.getInstance().closeTribe(account,
                new TribeCallback(callback) {
                    @Override
                    public void onSuccess(Object... result) {
                        if (super.callback != null) {
                            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                                ImRspTribe response = (ImRspTribe) result[0];
                                if (response.getRetcode() == 0) {
                                    super.callback.onSuccess(true);
                                } else {
                                    super.callback.onError(response.getRetcode(), "rsp error");
                                }

                            } else {
                                super.callback.onError(0, " rsp error");
                            }
                        }
                    }

                }, tribeId);
    }

    public  static void setMemberLevel(EgoAccount account, final long tribeId, String userId,
                                        final int level, IWxCallback callback) {
        // Same single-wrap pattern as closeTribe, with the callback as the last channel argument.
        SocketChannel.getInstance().setMemberLevel(account, tribeId, userId, level,
                new TribeCallback(callback) {
                    @Override
                    public void onSuccess(Object... result) {
                        // As in closeTribe, the getTribeList and getMembers code-1 exception does
                        // not apply, since the standard onSuccess is never called.
                        if (super.callback != null) {
                            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                                ImRspTribe response = (ImRspTribe) result[0];
                                if (response.getRetcode() == 0) {
                                    super.callback.onSuccess(true);
                                } else {
                                    super.callback.onError(response.getRetcode(), "rsp error");
                                }

                            } else {
                                super.callback.onError(0, " rsp error");
                            }
                        }
                    }

                });
    }

    public  static void agreeTribeInvite(EgoAccount account,final long tribeId, String inviter, String userId, String  cause, IWxCallback callback) {
        // Single wrap. The override checks the return code and treats 0 and 2 as success.
        SocketChannel.getInstance().agreeTribeInvite(account, tribeId, inviter, userId, cause,
                new TribeCallback(callback) {
                    @Override
                    public void onSuccess(Object... result) {
                        if (super.callback != null) {
                            if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                                ImRspTribe response = (ImRspTribe) result[0];
                                if (response.getRetcode() == 0 || (response.getRetcode() == 2)) {
                                    super.callback.onSuccess(true);
                                } else {
                                    // Every other code, including 1, reaches the caller as an
                                    // error with that code and the text "rsp error".
                                    super.callback.onError(response.getRetcode(), "rsp error");
                                }

                            } else {
                                super.callback.onError(0, " rsp error");
                            }
                        }
                    }
                });
    }

    public  static void modifyTribeUserNick(EgoAccount account, long tribeId, String nick, String userId, IWxCallback callback) {
        // Passes the caller's callback unwrapped, so results arrive as the channel reports them
        // with no return-code check.
        SocketChannel.getInstance().modifyTribeUserNick(account, tribeId, nick, userId, callback);
    }

    public  static void getMySelfInfoInTribe(EgoAccount account, long tribeId, IWxCallback callback) {
        // Standard wrap: the caller receives the full ImRspTribe on code 0 and an error with the
        // GroupMessages description otherwise.
        SocketChannel.getInstance().getMySelfInfoInTribe(account, tribeId, new TribeCallback(callback));
    }

    public static void getTribeMemberNickFromServer(EgoAccount account, long tribeId, List<String> userids, IWxCallback callback){
        // Same standard wrap; the user id list goes to the channel unchanged, with no null or
        // empty check here.
        SocketChannel.getInstance().getTribeMemberNickFromServer(account, tribeId, userids, new TribeCallback(callback));
    }
}
