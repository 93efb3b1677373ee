package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;

import java.util.List;

import unnamed.ImAccount;
import unnamed.TribeCache;

/**
 * 类功能描述：群presenter功能定义<br>
 */
public interface ITribeManager {
    /**
     * 创建多人群
     *
     * @param callback   回调
     * @param tribeName  创建者给群起的名字
     * @param members    创建多人群的成员
     */
    public void createTribe(final IWxCallback callback, final String tribeName,
                            final String tribeAnnounce, final List<String> members);

    /**
     * 创建普通群
     *
     * @param callback   回调
     * @param tribeName  创建者给群起的名字
     * @param members    群成员
     */
    public void createNormalTribe(final IWxCallback callback, final String tribeName,
                                  final String tribeAnnounce, final List<String> members, final int acceptMode);

    /**
     * 更改群的名字
     *
     * @param tribeId   这个群的id
     * @param callback  回调
     * @param tribeName 要改成的名字
     */
    public void modifyTribeInfo(final long tribeId, final String tribeName, final String tribeAnnounce, final IWxCallback callback);

    /**
     * 允许普通成员@所有人
     *
     * @param tribeId  这个群的id
     * @param callback 回调
     */
    public void enableAtAllForNormalMembers(final long tribeId, final IWxCallback callback);

    /**
     * Counterpart of enableAtAllForNormalMembers. The outcome is reported only through the
     * callback.
     */
    public void disableAtAllForNormalMembers(final long tribeId, final IWxCallback callback);

    /**
     * 清除所有的群系统消息
     */
    public void clearTribeSystemMessages();

    /**
     * Limited to one tribe's system messages, unlike the no-argument overload, which clears all of
     * them.
     */
    public void clearTribeSystemMessages(long tribeId);

    //修改群的审核模式
    public void modifyTribeCheckMode(final long tribeId, final int checkMode, final String password, final IWxCallback callback);

    /**
     * 将成员移出多人群
     *
     * @param tribeId  这个群的id
     * @param callback 回调
     * @param users    要移出成员的id
     */
    public void expelTribeMember(EgoAccount account, IWxCallback callback,
                                 final long tribeId, final String users);

    /**
     * 解散群
     *
     * @param tribeId  这个群的id
     * @param callback 回调
     */
    public void closeTribe(final long tribeId, final IWxCallback callback);

    /**
     * 同意群邀请
     *
     * @param account  当前账号
     * @param callback 回调
     * @param userId   userId
     */
    public void agreeTribeInvite(EgoAccount account, IWxCallback callback,
                                 final Long modelId, final String userId);

    /**
     * 设置member的等级
     *
     * @param tribeId  群id
     * @param userId   要设置的userid
     * @param level    等级
     * @param callback
     */
    public void setMemberLevel(final long tribeId, final String userId, final int level, final IWxCallback callback);

    /**
     * 修改群用户的群昵称
     *
     * @param tribeid
     * @param nick
     * @param userId
     * @param callback
     */
    public void modifyTribeUserNick(long tribeid, String nick, String userId, final IWxCallback callback);

    /**
     * 获得我在群的信息
     *
     * @param tribeid
     * @param callback
     */
    public void getMySelfInfoInTribe(long tribeid, final IWxCallback callback);

    /**
     * 向服务器获取用户信息
     *
     * @param tribeId
     * @param userids
     * @param callback
     */
    public void getTribeMemberNickFromServer(final long tribeId, final List<String> userids, final IWxCallback callback);

    /**
     * 获取群的系统消息
     *
     * @param callback
     * @param account
     */
    public void getTribeSystemMessages(final IWxCallback callback, ImAccount account);


    /**
     * 加入多人群
     *
     * @param tribeId  群ID
     * @param checkMode 加群选项
     * @param msg  附言
     * @param callback 回调接口
     */
    public void joinTribe(final long tribeId, final YWTribeCheckMode checkMode, final String msg, final IWxCallback callback);

    /**
     * 通知服务器退出多人群
     *
     * @param tribeId  群ID
     * @param callback 回调接口
     */
    public void quitTribeFromServer(final long tribeId, final IWxCallback callback);

    /**
     * 退出多人群
     *
     * @param tribeId  群ID
     */
    public void quitTribe(final long tribeId);

    /**
     * 设置接收群消息但不提醒
     *
     * @param tribe    群
     * @param callback 回调接口
     */
    public void receiveNotAlertTribeMsg(final ITribe tribe, final IWxCallback callback);

    /**
     * 同步群信息
     *
     * @param callback 回调接口
     */
    public void syncTribes(final IWxCallback callback);

    /**
     * 获取群人员列表
     *
     * @param tribeId  群ID
     * @param callback 回调接口
     */
    public void getMembers(final long tribeId, final IWxCallback callback);

    /**
     * 获取群资料
     *
     * @param tribeId  群ID
     * @param callback 回调接口
     */
    public ITribe getTribeInfo(final long tribeId, final IWxCallback callback);

    /**
     * 获取群资料
     *
     * @param tribeId  群ID
     */
    public ITribe getSingleTribe(final long tribeId);
    
    /**
     * Returns the list directly, with no callback. getTribeCache exposes the cache object itself.
     */
    public List<ITribe> getTribes();

    /**
     * 获取群缓存列表
     */
    public TribeCache getTribeCache();

    /**
     * 更换群头像
     *
     * @param tribeId  群ID
     * @param callback 回调接口
     */
    public void modifyTribeHeadImage(final long tribeId, final String path, final IWxCallback callback);

    /**
     * 拉取本地人群人员列表
     *
     * @param tribeId  群ID
     * @param callback 回调接口
     */
    public void getLocalMembers(final long tribeId, final IWxCallback callback);

    /**
     * 申请入群验证
     *
     * @param tribeId   群ID
     * @param opType    操作类型
     * @param account   管理员uid
     * @param cause     拒绝理由
     * @param callback  回调接口
     */
    public void examAskJoinTribe(final long tribeId, final String account,
                                 final int opType, final String cause, final IWxCallback callback);

    /**
     * 将群屏蔽
     *
     * @param tribe    群
     * @param callback 回调接口
     */
    public void blockTribe(ITribe tribe, final IWxCallback callback);

    /**
     * 解除对群的屏蔽
     *
     * @param callback 回调接口
     * @param tribe    群
     */
    public void unblockTribe(ITribe tribe, final IWxCallback callback);

    /**
     * 对群内@人屏蔽
     *
     * @param tribe    群
     * @param callback 回调接口
     */
    public void blockAtMessage(final ITribe tribe, final IWxCallback callback);

    /**
     * 解除群内@人屏蔽
     *
     * @param tribe    群
     * @param callback 回调接口
     */
    public void unblockAtMessage(final ITribe tribe, final IWxCallback callback);

    /**
     * Registers for tribe change events. Pair each call with removeTribeListener so the listener
     * stops receiving them.
     */
    public void addTribeListener(IYWTribeChangeListener listener);

    public void removeTribeListener(IYWTribeChangeListener listener);

    /**
     * Returns a name immediately and also takes a callback. Callers must handle both the returned
     * value and any later callback result.
     */
    public String getTribeShowName(long tribeId, String userId, IWxCallback callback);

    /**
     * Parameter order is userId then tribeId, the reverse of getTribeShowName. Swapping them still
     * compiles only if the types line up, so check call sites.
     */
    public String getTribeRole(String userId, long tribeId);

    /**
     * Sets the flag read back by isTribeLoaded. The method name must match exactly for
     * implementers and callers.
     */
    public void setTribeLoeaded(boolean tribeLoeaded);

    /**
     * Updates a single message among the tribe system messages fetched by getTribeSystemMessages.
     */
    public void updateTribeSystemMessage(final YWMessage message);

    /**
     * Reports the flag last set through setTribeLoeaded.
     */
    public boolean isTribeLoaded();
}
