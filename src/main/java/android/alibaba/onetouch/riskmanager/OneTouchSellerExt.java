/*
 * Extension point that the host app fills in through init. Until then, getInstance returns a
 * default that passes every login check and does nothing when a push message is marked read. init
 * keeps only the first non-null instance it is given and ignores later ones.
 */
package android.alibaba.onetouch.riskmanager;

import android.app.Activity;
import android.content.Intent;

public abstract class OneTouchSellerExt {

	private static OneTouchSellerExt instance;
	private static OneTouchSellerExt defaultInstance = new OneTouchSellerExt() {
		@Override
		public boolean checkLoginAuthority(final Activity activity) {
			return true;
		}

		@Override
		public void pushMessage2Readed(Intent intent) {

		}
	};

	public static void init(OneTouchSellerExt one) {
		if (instance == null) {
			instance = one;
		}
	}

	public static OneTouchSellerExt getInstance() {
		return instance == null ? defaultInstance : instance;
	}

	public abstract boolean checkLoginAuthority(final Activity activity);

	public abstract void pushMessage2Readed(Intent intent);

}
