/*
 * Callback contract for tribe events: an implementer receives the affected tribe with each call,
 * plus, for member-related events, the member involved, such as the operator on removal or the
 * inviter on invitation.
 */
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

public interface IYWTribeChangeListener {

  /**
   * 群被解散
   */
  void onTribeDestroyed(final YWTribe tribe);

  /**
   * 加入群
   */
  void onUserJoin(final YWTribe tribe, final YWTribeMember user);

  /**
   * 退出群
   */
  void onUserQuit(final YWTribe tribe, final YWTribeMember user);

  /**
   * 被踢出群
   */
  void onUserRemoved(final YWTribe tribe, final YWTribeMember operator);

  /**
   * 受邀加入群
   */
  void onInvite(final YWTribe tribe, final YWTribeMember inviter);

    /**
     * Unlike the member callbacks, this receives only the tribe.
     */
    void onTribeInfoUpdated(YWTribe tribe);

  void onTribeManagerChanged(YWTribe tribe, YWTribeMember user);

  /**
   * Takes a member parameter, unlike the user parameter of the manager callback above.
   */
  void onTribeRoleChanged(YWTribe tribe, YWTribeMember member);
}
