/*
 * Callback interface whose logout method fires after the user signs out.
 */
package android.alibaba.openatm.callback;

public interface ImLogoutCallback {

	/**
	 * 在注销后会触发logout
	 */
	void logout();

}
