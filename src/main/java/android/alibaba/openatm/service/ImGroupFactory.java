package android.alibaba.openatm.service;

import android.alibaba.openatm.model.ImGroup;

/**
 * Builds an ImGroup from a conversation id plus one user's id and nick.
 */
public interface ImGroupFactory {

	/**
	 * 创建Group
	 * @param conversationId
	 * @param userId
	 * @param nick
	 * @return
	 */

	ImGroup createImGroup(String conversationId,String userId, String nick);

}
