/*
 * Told the new unread count on each change, and told of logout through ImLogoutCallback.
 */
package android.alibaba.openatm.callback;

public interface ImUnreadChangeListener extends ImLogoutCallback {

	void onChangeUnread(int unread); // 未读数改变回调

}
