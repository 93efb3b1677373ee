/*
 * Contact in a tribe, with a tribe nickname and an int role.
 */
package android.alibaba.openatm.model;

public interface ImTribeContact extends ImContact {

	/**
	 * Role values are distinct powers of two.
	 */
	public static final int ROLE_HOST = 1;

	public static final int ROLE_MANAGER = 2;

	public static final int ROLE_NORMAL = 4;

	String getTribeNick();

	int getTribeRole();

}
