/*
 * Contract for contact relationship actions: adding or deleting users, blocking or unblocking
 * them, verified add requests, and teardown.
 */
package android.alibaba.hermes.im.presenter;

public interface PresenterRelation {

	void addFriend(String id);
	
	void deleteUser(String userId);
	
	void blockBlack(String id);
	
	void unblockBlack(String id);
	
	void addUserAnswerQuestion(Object loginId, String anwser);
	
	public void addUserNeedVerify(Object loginId, String reason);
	
	void onDestroy();
}
