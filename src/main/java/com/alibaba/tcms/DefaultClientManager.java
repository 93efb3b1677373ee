/*
 * Routes incoming push payloads. onPushData unwraps a JSON envelope and convert2NtfVO parses the
 * inner command. The result is either forwarded to PushClient under a business appkey or, for the
 * default appkey, used to trigger an asynchronous log dump and upload. The single eager instance
 * holds the throttle timestamp that all calls share.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushClient;

public class DefaultClientManager {
	private static DefaultClientManager instance = new DefaultClientManager();

	private Context context;

	private static final String TAG = "DefaultClientManager";

	private static final String V = "v";
	private static final String APPKEY = "appkey";
	private static final String F = "f";
	private static final String P1 = "p1";
	private static final String P2 = "p2";
	private static final String P3 = "p3";

	// for upload log
	private static final String COMMAND_uploadLog = "uploadLog";

	/**
	 * Wall-clock time of the last accepted uploadLog command; it starts at zero, so the first such
	 * command always passes the five-second check.
	 */
	private long lastRecvTime;

	public static DefaultClientManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void onPushData(long flag, String type, String data, String controllerKey, boolean isBaseNtf) {
		int xpush_type = 0;
		String p_data = null;
		try {
			JSONObject jo = new JSONObject(data);
			xpush_type = jo.getInt("type");
			if (jo.has("data")) {
				p_data = jo.getString("data");
			}
		} catch (JSONException e) {
			PushLog.e(TAG, e);
			return;
		}
		// Only transmission messages (type 0) with a non-empty inner data string go further; a
		// malformed envelope has already returned after logging, and other types are dropped
		// silently.
		if (!TextUtils.isEmpty(p_data) && xpush_type == PushConstant.TRANSMISSION_TYPE) {
			NtfCommandVO vo = convert2NtfVO(p_data);
			if (vo != null) {
				// A real business appkey hands the command's f value to PushClient; an empty
				// appkey or the default key "1" is handled locally.
				if (!TextUtils.isEmpty(vo.appkey) && !PushConstant.TCMS_DEFAULT_APPKEY.equals(vo.appkey)) {
					PushClient.getInstance().onPushData2(flag, vo.appkey, vo.f, controllerKey, isBaseNtf);
				} else {
					//用于上传日志
					if (COMMAND_uploadLog.equals(vo.f)) {
						long cur = System.currentTimeMillis();
						// 5秒内只处理一次
						if (cur - lastRecvTime > 5000) {
							lastRecvTime = cur;
							if(!TextUtils.isEmpty(PushClient.getInstance().clientId)) {
								WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
									@Override
									public void run() {
										String suffix = new SimpleDateFormat("yyyyMMdd_HHmmss",
										                                     Locale.getDefault()).format(
												new Date());
										String fileName = SysUtil.getLogPath() + "log_" + suffix + ".txt";
										LogUpload.writeFileOfDumpAndLog(fileName);

										LogUpload.uploadLogFile(PushClient.getInstance().clientId);
									}
								});
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Returns null when the JSON is malformed or lacks the v key; otherwise each of appkey, f, p1,
	 * p2 and p3 is copied only if present, and absent ones stay null.
	 */
	public NtfCommandVO convert2NtfVO(String data) {
		NtfCommandVO result = new NtfCommandVO();
		try {
			JSONObject jo = new JSONObject(data);
			if (jo.has(V)) {
				if (jo.has(APPKEY)) {
					result.appkey = jo.getString(APPKEY);
				}
				if (jo.has(F)) {
					result.f = jo.getString(F);
				}
				if (jo.has(P1)) {
					result.p1 = jo.getString(P1);
				}
				if (jo.has(P2)) {
					result.p2 = jo.getString(P2);
				}
				if (jo.has(P3)) {
					result.p3 = jo.getString(P3);
				}
			} else {
				result = null;
			}
		} catch (JSONException e) {
			PushLog.e(TAG, e);
			result = null;
		}
		return result;
	}

	private void processNtfCommand(NtfCommandVO ntfCommandVO) {
	}


}
