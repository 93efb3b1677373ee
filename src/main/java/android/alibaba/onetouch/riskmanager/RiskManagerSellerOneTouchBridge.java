/*
 * Static holder for values the host app supplies: an app key and the member's id and access token.
 * getInstance returns null until init is called, and init keeps only the first non-null bridge.
 */
package android.alibaba.onetouch.riskmanager;

public abstract class RiskManagerSellerOneTouchBridge {
	private static RiskManagerSellerOneTouchBridge instance = null;

	public static void init(RiskManagerSellerOneTouchBridge one) {
		if (instance == null) {
			instance = one;
		}
	}

	public static RiskManagerSellerOneTouchBridge getInstance() {
		return instance;
	}

	public abstract String getMtopAppkey();

	public abstract String getMemberAliId();

	public abstract String getMemberAccessToken();

}
