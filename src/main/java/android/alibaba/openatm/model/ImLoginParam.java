/*
 * Holds a username and password fixed at construction; there are no setters.
 */
package android.alibaba.openatm.model;

public class ImLoginParam {

	private String mUsername;
	/**
	 * Both values are kept as given, and null is not rejected.
	 */
	private String mPassword;

	public ImLoginParam(String username, String password) {
		mUsername = username;
		mPassword = password;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getPassword() {
		return mPassword;
	}

}
