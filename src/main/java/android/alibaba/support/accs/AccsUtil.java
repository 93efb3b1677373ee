/*
 * Static ACCS helpers: binds and unbinds the user with ACCSManager and keeps the bound ID under
 * the class lock. It also writes debug-only log lines and URL-encodes a parameter map into a query
 * string.
 */
package android.alibaba.support.accs;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.accs.ACCSManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Utility for accs
 * 
 */
public class AccsUtil {
	public static String TAG = "ACCS";

	/**
	 * Guarded by the AccsUtil.class lock; unBindUser takes that lock for its whole body.
	 */
	private static String sAccsUserId = null;
	private static boolean sAccsHasBind = false;

	public static String getAccsBindUserId() {
		synchronized (AccsUtil.class) {
			return sAccsUserId;
		}
	}

	/**
	 * Empty user ID not allowed.
	 * @param context
	 * @param userId
	 */
	public static void bindUser(Context context, String userId) {
		d("accs bind user-->> userId: ", userId);
		// A null context or empty ID skips both the stored ID and the bind call.
		if (context != null && !TextUtils.isEmpty(userId)) {
			try {
				synchronized (AccsUtil.class) {
					// Stored before the bind call, so the ID stays set even if
					// ACCSManager.bindUser throws.
					sAccsUserId = userId;
				}

				ACCSManager.bindUser(context, userId);
			} catch (Exception e) {
				d(e, "bindUser error-->");
			}
		}
	}

	public synchronized static void unBindUser(Context context) {
		d("accs unbind user..");
		if (context != null) {
			try {
				ACCSManager.unbindUser(context);
				synchronized (AccsUtil.class) {
					// Cleared only after unbindUser returns; if it throws, the old ID is kept.
					sAccsUserId = null;
				}
			} catch (Exception e) {
				d(e, "unBindUser error-->");
			}
		}
	}

	public static boolean isDebug() {
		return LogUtil.isDebug();
	}

	public static void d(String... log) {
		
		d(null, log);
		
	}

	/**
	 * Pieces are joined with no separator, so d("a", "b") logs "ab"; nothing is built unless debug
	 * logging is on.
	 */
	public static void d(Throwable e, String... logs) {
		
		if (logs != null && LogUtil.isDebug()) {
			StringBuilder sb = new StringBuilder();
			for (String s : logs)
				sb.append(s);
			if (e != null)
				sb.append(", error: ").append(e.getMessage());
			LogUtil.d(TAG, sb.toString());
		}
	}
	
	public static final String UTF_8 = "UTF-8";
	
	/**
	 * URL 编码.
	 *
	 * @param params 原始参数
	 * @return url编码后参数
	 */
	public static String getEncodedParams(HashMap<String, String> params) {
		// 对参数进行url encode
		String encodedParams = null;
		// A null or empty map gives null, not an empty string.
		if (params != null && params.size() != 0) {
			StringBuilder mBodyBuilder = new StringBuilder();
			Set<String> keys = params.keySet();
			// Pairs follow HashMap iteration order and keys are not encoded; {q="a b"} gives
			// "q=a+b".
			for (String key : keys) {
			
				String value = params.get(key);
				try {
					value = URLEncoder.encode(value, UTF_8);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					value = null;
				}
				if (mBodyBuilder.length() > 0) {
					mBodyBuilder.append("&");
				}
				mBodyBuilder.append(key).append("=").append(value);
			}

			encodedParams = mBodyBuilder.toString();
		}

		return encodedParams;
	}
}
