/*
 * Static entry points that pack action strings into ActionParams and pass them to the
 * ActionExecutor singleton. List inputs are encoded by toActionJson into the JSON shape that
 * ActionDispatcher.parseActions reads. launchActionInternal and launchSingleAction pass the action
 * string unchanged. Methods without a caller callback use keepAlive false with a no-op callback,
 * or null in launchSingleAction; callback methods use keepAlive true. async is true everywhere
 * except launchActionInternal, which takes it as a parameter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLauncher {

	/**
	 * @param context
	 * @param actions
	 */
	public static void launchActions(Context context, List<String> actions) {
		// A null or empty list returns without calling the executor.
		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(false);
		actionParams.setAction(toActionJson(actions));
		// The no-op callback discards successes, result intents and errors.
		ActionExecutor.getInstance().execute(actionParams, new IActionCallback() {

			@Override
			public void onSuccess(Map<String, Object> data) {
			}

			@Override
			public void onSuccessResultIntent(int requestCode, Intent data) {
			}

			@Override
			public void onError(int code, String error) {
			}
		});

	}

	/**
	 * @param context
	 * @param action
	 */
	public static void launchAction(Context context, String action) {
		// One action becomes a one-element list, so it is sent as {"action":[action]}.
		List<String> actions = new ArrayList<String>();
		actions.add(action);

		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(false);
		actionParams.setAction(toActionJson(actions));
		ActionExecutor.getInstance().execute(actionParams, new IActionCallback() {
			@Override
			public void onSuccess(Map<String, Object> data) {
			}

			@Override
			public void onSuccessResultIntent(int requestCode, Intent data) {
			}

			@Override
			public void onError(int code, String error) {
			}
		});

	}

	/**
	 * 处理activity的resultIntent回调
	 * 
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void launchActionWithCallback(Context context, String action,
			IActionCallback callback) {
		// Same as launchAction, but with keepAlive true and the caller's callback.
		List<String> actions = new ArrayList<String>();
		actions.add(action);

		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(true);
		actionParams.setAction(toActionJson(actions));
		ActionExecutor.getInstance().execute(actionParams, callback);

	}

	/**
	 * 处理activity的resultIntent回调
	 * 
	 * @param context
	 * @param actions
	 * @param callback
	 */
	public static void launchActionsWithCallback(Context context, List<String> actions,
			IActionCallback callback) {
		// For a null or empty list the callback is never invoked.
		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(true);
		actionParams.setAction(toActionJson(actions));
		ActionExecutor.getInstance().execute(actionParams, callback);

	}

	/**
	 * @param context
	 * @param action
	 * @param callback
	 */
	public static void launchActionWithDefault(Context context, String action,
			IActionCallback callback) {
		// Only null is rejected; an empty string still reaches the executor.
		if (action == null) {
			return;
		}

		// Fixed to async true.
		launchActionInternal(context, action, callback, true);

	}

	/**
	 * @param context
	 * @param action
	 * @param callback
	 * @param async
	 */
	public static void launchActionInternal(Context context, String action, IActionCallback callback,
			boolean async) {
		if (action == null) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(async);
		actionParams.setContext(context);
		actionParams.setKeepAlive(true);
		// Not wrapped, so this may be a JSON action list or a single action.
		actionParams.setAction(action);
		ActionExecutor.getInstance().execute(actionParams, callback);

	}

	/**
	 * @param context
	 * @param actions
	 */
	public static void launchActionList(Context context, List<String> actions) {
		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(false);
		actionParams.setAction(toActionJson(actions));
		// Results and errors are dropped.
		ActionExecutor.getInstance().execute(actionParams, new IActionCallback() {
			@Override
			public void onSuccess(Map<String, Object> data) {
			}

			@Override
			public void onSuccessResultIntent(int requestCode, Intent data) {
			}

			@Override
			public void onError(int code, String error) {
			}
		});

	}

	/**
	 * @param context
	 * @param actions
	 * @param callback
	 */
	public static void launchActionListWithCallback(Context context, List<String> actions,
			IActionCallback callback) {
		// Same setup as launchActionsWithCallback.
		if (actions == null || actions.size() <= 0) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(true);
		actionParams.setAction(toActionJson(actions));
		ActionExecutor.getInstance().execute(actionParams, callback);

	}

	// 将action列表包装为 {"action": [...]} 形式的JSON字符串
	public static String toActionJson(List<String> actions) {
		JSONObject actionObj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < actions.size(); i++) {
				// Indexed put fills positions 0..n-1 in order, the same as appending.
				array.put(i, actions.get(i));
			}
			actionObj.put("action", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionObj.toString();
	}

	/**
	 * @param context
	 * @param action
	 */
	public static void launchSingleAction(Context context, String action) {

		if (action == null) {
			return;
		}

		ActionParams actionParams = new ActionParams();
		actionParams.setAsync(true);
		actionParams.setContext(context);
		actionParams.setKeepAlive(false);
		actionParams.setAction(action);
		// No callback is passed, and the action string goes unwrapped.
		ActionExecutor.getInstance().execute(actionParams, null);
	}

}
