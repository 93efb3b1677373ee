/*
 * Turns an action string into a list of actions and tries each one in order until one gives a
 * finished ActionResult. The string may be JSON with an "action" array, or else it is taken as one
 * action. Web links and the first app scheme become VIEW intents checked against installed
 * activities. Other forms get default authority and path segments as needed and go to
 * UrlActionRouter.handle. A finished intent is started through ActionTransActivity, handed to the
 * callback, or started directly, depending on success and isAsync. The callback field is shared by
 * execute and callbackReceiver, and setContext must come before execute because canResolve and
 * TaskDispatcher read that context.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.gingko.plugin.action.ActionTransActivity;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责解析并执行action
 * 
 */
public class ActionDispatcher {

	/**
	 * Checked with find(), so either form counts when it appears anywhere in the action, not only
	 * at its start.
	 */
	public static String wxUrlPattern = "wx://push\\?(.+)|wxtab://show\\?(.+)";
	/**
	 * Also passed to matches() as a regex; it has no special characters, so any action containing
	 * this text takes the weixinScheme branch.
	 */
	public static String weixinScheme = "weixin://";

	private static final String TAG = ActionDispatcher.class.getName();

	/**
	 * Reused across calls; parseActions clears it first, so it holds only the latest execute's
	 * actions.
	 */
	private List<String> actions = new ArrayList<String>();

	/**
	 * Overwritten by every execute and read later by callbackReceiver, so a new execute replaces a
	 * callback still waiting for a broadcast.
	 */
	private IActionCallback callback;
	/**
	 * Registered just before ActionTransActivity starts, and relays the "action_callback" result
	 * to the stored callback.
	 */
	private BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_callback")) {

				// An Intent payload goes to the callback, and the field is then cleared. Any other
				// payload reports null and keeps the callback.
				Object data = intent.getExtras().get("callback_data");
				int resultCode = intent.getIntExtra("callback_code", 0);

				if (data != null && data instanceof Intent) {
					Intent intentResult = (Intent) data;
					if (callback != null) {
						callback.onSuccessResultIntent(resultCode, intentResult);
					}
					callback = null;
				} else {
					if (callback != null) {
						callback.onSuccessResultIntent(resultCode, null);
					}
				}

			}

			// Unregisters after the first broadcast, so each registerCallbackReceiver call covers
			// one result.
			if (null != getActionBridge().getContext())
				getActionBridge().getContext().unregisterReceiver(callbackReceiver);
		}
	};

	public ActionDispatcher(UrlActionRouter actionBridge) {
		this.setActionBridge(actionBridge);

	}

	private UrlActionRouter actionBridge;

	private Context context;

	/**
	 * This context is used for canResolve and TaskDispatcher, while launches use the router's
	 * context.
	 */
	public void setContext(Context context) {
		this.context = context;
		getActionBridge().setContext(context);
	}

	private boolean parseActions(String action_json) {

		actions.clear();
		try {
			JSONObject jsonObj = new JSONObject(action_json);

			JSONArray array = jsonObj.getJSONArray("action");

			for (int i = 0; i < array.length(); i++) {
				String s = array.getString(i);
				if (!TextUtils.isEmpty(s)) {
					actions.add(s);
				}
			}

		} catch (Exception e) {
			if (!TextUtils.isEmpty(action_json)) {
				actions.add(action_json);
			} else {
				return false;
			}
		}

		return true;

	}

	/**
	 * 执行
	 * 
	 */
	public void execute(String action_json, IActionCallback callback, boolean isAsync, Object bussinessId) {

		// Stored before validation so that error 101 reaches this caller.
		this.callback = callback;

		// After 101 is reported, execution stops here.
		if (!parseActions(action_json) || actions.isEmpty()) {
			if (this.callback != null) {
				this.callback.onError(101, "action is null");
			}
			return;
		}

		// hasCallBack becomes true only when the loop stops on a finished result; result keeps the
		// last attempt, which may be unfinished.
		boolean hasCallBack = false;
		ActionResult result = null;
		for (String action : actions) {
			Log.i(TAG, "callAction: " + action);
			if (!TextUtils.isEmpty(action) && action.startsWith("taobao://")) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
				result = new ActionResult();
				result.setIntent(intent);

				// Finished only if some installed activity matches; otherwise the loop tries the
				// next action.
				if (canResolve(context, intent)) {
					result.setFinished(true);
				} else {
					result.setFinished(false);
				}

			} else if (!TextUtils.isEmpty(action)
					&& (action.startsWith("http://") || action.startsWith("https://"))) {

				String paramJson = action;
				Object o = TaskDispatcher.getInstance().getCustomData(4, context,
						paramJson);
				// An Intent from TaskDispatcher is accepted without a resolve check.
				if (o instanceof Intent) {

					Intent intent = (Intent) o;
					result = new ActionResult();
					result.setIntent(intent);
					result.setFinished(true);

				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
					result = new ActionResult();
					result.setIntent(intent);
					if (canResolve(context, intent)) {
						result.setFinished(true);
					} else {
						result.setFinished(false);
					}
				}

			} else if (!TextUtils.isEmpty(action) && matches(action, wxUrlPattern)) {

				Uri uri = Uri.parse(action);
				if (TextUtils.isEmpty(uri.getPath())) {
					uri = uri.buildUpon().appendPath("defaultmethod").build();
				}
				result = resolveAction(uri.toString(), bussinessId);

			} else if (!TextUtils.isEmpty(action) && matches(action, weixinScheme)) {

				Uri uri = Uri.parse(action);
				// A bare weixinScheme value gets both defaults and is routed as
				// defaultclass/defaultmethod.
				if (TextUtils.isEmpty(uri.getAuthority())) {
					uri = uri.buildUpon().authority("defaultclass").build();
				}

				if (TextUtils.isEmpty(uri.getPath())) {
					uri = uri.buildUpon().appendPath("defaultmethod").build();
				}
				result = resolveAction(uri.toString(), bussinessId);

			} else {
				result = resolveAction(action, bussinessId);
			}

			// Null or unfinished results fall through to the next action.
			if (result == null || !result.isFinished()) {
				continue;
			} else {
				// finished
				if (result.isSuccess() && result.getIntent() != null) {
					// The receiver is registered before the start so the result broadcast has a
					// listener.
					this.registerCallbackReceiver();
					Intent intent = new Intent(getActionBridge().getContext(), ActionTransActivity.class);
					intent.putExtra("target_intent", result.getIntent());
					if (getActionBridge().getContext() != null)
						getActionBridge().getContext().startActivity(intent);
					else
						Log.w(TAG, "actionBridge.getContext return null, cann't startActivity.");
					hasCallBack = true;
					break;
				} else if (result.getIntent() != null && isAsync) {
					if (this.callback != null) {
						this.callback.onSuccessResultIntent(-1, result.getIntent());
					}
					hasCallBack = true;
					break;
				} else if (result.getIntent() != null && !isAsync) {
					Context context = getActionBridge().getContext();
					Intent intent = result.getIntent();
					if (null != context) {
						// An Application context has no task of its own, so NEW_TASK is needed;
						// CLEAR_TOP and SINGLE_TOP reuse an existing instance.
						if (context instanceof Application) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Log.w(TAG, "以Application方式启动activity:" + intent.getAction());
						}
						getActionBridge().getContext().startActivity(intent);
					}

					hasCallBack = true;
					break;
				} else {
					hasCallBack = true;
					break;
				}

			}

		}

		// Error 102 means no action finished; otherwise onSuccess gets the last result's data,
		// even after onSuccessResultIntent.
		if (this.callback != null) {
			if (!hasCallBack) {
				this.callback.onError(102, "executor result error");
			} else if (result != null) {
				this.callback.onSuccess(result.getData());
			} else {
				this.callback.onSuccess(null);
			}
		}

	}

	/**
	 * The pattern is compiled on every call.
	 */
	private boolean matches(String str, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		return m.find();
	}

	private ActionResult resolveAction(String action, Object bussinessId) {
		return getActionBridge().handle(action, bussinessId);
	}

	public void registerCallbackReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_callback");
		// On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActionBridge().getContext().registerReceiver(callbackReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActionBridge().getContext().registerReceiver(callbackReceiver, filter);
		}
	}

	public UrlActionRouter getActionBridge() {
		return actionBridge;
	}

	public void setActionBridge(UrlActionRouter actionBridge) {
		this.actionBridge = actionBridge;
	}

	// 检查是否可解析该action
	public static boolean canResolve(Context context, Intent intent) {
		// Flags 0 means no MATCH_DEFAULT_ONLY filter, so activities without the DEFAULT category
		// also count.
		List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
		if (infoList.size() > 0) {
			return true;
		}
		return false;
	}

}
